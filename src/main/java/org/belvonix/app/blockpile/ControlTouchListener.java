/*
 * Turns touches on the four control buttons into key sets for the game activity's controller. Each
 * event rebuilds the set of held buttons from their pressed state. On a down the touched view is
 * added and the set goes to pressKeys; on an up it is removed and the set goes to releaseKeys.
 */
package org.belvonix.app.blockpile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class ControlTouchListener implements View.OnTouchListener
{
    final BlockGameActivity activity;
    private ArrayList<Button> buttons;
    
    public ControlTouchListener(BlockGameActivity act)
    {
        activity = act;
        buttons = new ArrayList<Button>();
        buttons.add( (Button) act.findViewById(R.id.btn_left) );
        buttons.add( (Button) act.findViewById(R.id.btn_right) );
        buttons.add( (Button) act.findViewById(R.id.btn_bottom) );
        buttons.add( (Button) act.findViewById(R.id.btn_trans) );
    }
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Set<Integer> keys = new HashSet<Integer>();
        
        // Every pressed button is added, so lifting one leaves the others held.
        for(Button btn : buttons)
        {
            if( btn.isPressed() )
            {
                keys.add( btn.getId() );
            }
        }
        
        // Other actions, such as moves, send nothing, so the controller only hears about presses
        // and releases.
        if( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            // press
            keys.add(v.getId());
            activity.controller.pressKeys( keys );
        }
        else if ( event.getAction() == MotionEvent.ACTION_UP )
        {
            // release
            keys.remove(v.getId());
            activity.controller.releaseKeys( keys );
        }
        // Returning false lets the button run its own touch handling as well, which keeps the
        // pressed state read above up to date.
        return false;
    }
    
}
