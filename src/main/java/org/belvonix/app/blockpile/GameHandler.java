/*
 * Runs game timing and input on a background HandlerThread. The drop, clock and key-repeat tasks
 * run there and send message ids back to this handler. handleMessage then updates the clock text,
 * shows the game-over toast or passes control ids to the BlockView. At most two keys repeat at
 * once, one per KeyRepeatTask. create sets the shared instance, startTimers begins play,
 * stopRepeats cancels every task and quit also ends the worker thread.
 */
package org.belvonix.app.blockpile;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.belvonix.app.blockpile.view.BlockView;

public class GameHandler extends Handler 
{
    // input handling routines
    private KeyRepeatTask repeaterPrimary;
    private KeyRepeatTask repeaterSecondary;
    
    // game play routines
    protected int level;
    /**
     * ClockTask writes this value on the worker thread, and handleMessage reads it on this
     * handler's thread.
     */
    public  long elapsedMillis;
    DropTask dropTask;
    ClockTask clockTask;
    
    private BlockView blockView;
    private Context context;
    protected HandlerThread thread;
    /**
     * Every repeating task is posted to this handler, so removeCallbacks on it is what stops them.
     */
    Handler workerHandler;
    
    private static GameHandler instance = null;
    
    public static GameHandler getInstance(){
        return instance;
    }
    
    /**
     * Each call replaces the shared instance; getInstance returns null until create has run.
     */
    public static GameHandler create(Context cntx, BlockView bv ){
        instance = new GameHandler(cntx, bv);
        return instance;
    }
    
    public GameHandler(Context cntx, BlockView bv)
    {
        context = cntx;
        blockView = bv;
        
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        thread = new HandlerThread("BlockPile");
        thread.start();
        workerHandler = new Handler( thread.getLooper() );
        
        repeaterPrimary = new KeyRepeatTask(this);
        repeaterSecondary = new KeyRepeatTask(this);
        level = 1;
        
        dropTask = new DropTask(this);
        clockTask = new ClockTask(this);
    }
    
    /**
     * Keys an active repeater already holds are removed from the caller's set, so a held key is
     * not restarted. Each remaining key goes to the idle primary repeater, or else to the idle
     * secondary one, and any key beyond two is dropped. Example: primary holds left and the set is
     * {left, bottom}; left is removed and bottom starts the secondary repeater.
     */
    public void pressKeys(Set<Integer> keys)
    {
        if ((repeaterPrimary.active) && (keys.contains(repeaterPrimary.getKey())))
            keys.remove(repeaterPrimary.getKey());
        if ( (repeaterSecondary.active) && (keys.contains(repeaterSecondary.getKey())))
            keys.remove(repeaterSecondary.getKey());
        
        //attach keys
        for (Iterator<Integer> eit = keys.iterator(); eit.hasNext();)
        {
            int key = eit.next();
            if (repeaterPrimary.active){
                if (!repeaterSecondary.active){
                    repeaterSecondary.start(key);
                    workerHandler.post(repeaterSecondary);
                }
            }
            else{
                repeaterPrimary.start(key);
                workerHandler.post(repeaterPrimary);
            }    
        }
    }
    
    /**
     * The drop task is posted with no delay, so the first drop message goes out at once.
     */
    public void startTimers(){
        workerHandler.post(dropTask);
        // The first clock tick comes one second in.
        workerHandler.postDelayed(clockTask, 1000);
    }
    
    /**
     * The set holds the keys still pressed; an active repeater whose key is missing is marked
     * inactive and its pending run is removed.
     */
    public void releaseKeys(Set<Integer> keys){
        if (repeaterPrimary.active){
            if (!keys.contains(repeaterPrimary.getKey())){
                repeaterPrimary.active = false;
                workerHandler.removeCallbacks(repeaterPrimary);
            }
        }
        if (repeaterSecondary.active){
            if (!keys.contains(repeaterSecondary.getKey())){
                repeaterSecondary.active = false;
                workerHandler.removeCallbacks(repeaterSecondary);
            }
        }
    }
    
    /**
     * The drop and clock tasks are cancelled too, which halts play; level and elapsedMillis are
     * kept.
     */
    public void stopRepeats(){
        repeaterPrimary.active = false;
        workerHandler.removeCallbacks(repeaterPrimary);
        repeaterSecondary.active = false;
        workerHandler.removeCallbacks(repeaterSecondary);
        
        workerHandler.removeCallbacks(dropTask);
        workerHandler.removeCallbacks(clockTask);
    }
    
    public void quit(){
        stopRepeats();
        // Once the looper quits, work posted to workerHandler no longer runs.
        thread.quit();
    }
    @Override
    public void handleMessage (Message msg)
    {
        switch( msg.what ){
            case R.id.timer:
                // Splits the elapsed time into fields. For example, 3,725,000 ms gives 1 hour,
                // then 2 minutes, then 5 seconds, shown as 01:02:05.
                long millis = this.elapsedMillis;
                long hours = TimeUnit.MILLISECONDS.toHours(millis);
                millis -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
                millis -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                // The context must be a BlockGameActivity, or this cast fails.
                TextView tv = (TextView)((BlockGameActivity)this.context).findViewById(R.id.bs_time_no);
                tv.setText( String.format("%02d:%02d:%02d", hours, minutes, seconds) );
                
                break;
            case R.id.GameOver:
                Toast.makeText(context, "Game Over !", Toast.LENGTH_LONG).show();
                break;
            
            // Single control ids come from DropTask and KeyRepeatTask and go straight to the view.
            case R.id.btn_bottom:
            case R.id.btn_left:
            case R.id.btn_right:
            case R.id.btn_trans:
                // game control messages
                blockView.handleInput( msg.what );
                break;
            // A value up to 0x0f is read as a bit mask of keys: 0x1 bottom, 0x2 left, 0x4 right,
            // 0x8 trans. Larger unmatched values are ignored.
            default:
                // key events. repackage as a list
                if(msg.what <= 0x0f){
                    ArrayList<Integer> keys = new ArrayList<Integer>();
                    int mask;
                    int key = msg.what;
                    
                    for(; key != 0 ; key ^=mask)
                    {
                        // (-key) & key isolates the lowest set bit, and the loop's XOR clears it.
                        // For 0x6, mask 0x2 adds left, then mask 0x4 adds right, and key reaches
                        // 0.
                        mask = (-key) & key;
                        switch( mask ){
                            case 0x1:
                                keys.add( R.id.btn_bottom );
                                break;
                            case 0x2:
                                keys.add( R.id.btn_left );
                                break;
                            case 0x4:
                                keys.add( R.id.btn_right );
                                break;
                            case 0x8:
                                keys.add( R.id.btn_trans );
                                break;
                        }
                    }
                    
                    // A mask with no matching bits sends nothing to the view.
                    if( keys.size() > 0 )
                        blockView.handleInput( keys.toArray( new Integer[keys.size()] ) );
                }
                break;
        }
        super.handleMessage(msg);
    }
    

    
}
