/*
 * Repeats one control key while it is held. Each run sends the key id to the owning GameHandler
 * and reposts itself on the worker thread. The delay shrinks by 50 ms after each run until it
 * reaches a floor. GameHandler reads active and getKey to decide which repeater owns a press.
 */
package org.belvonix.app.blockpile;

class KeyRepeatTask implements Runnable 
{
    private long delay;
    private long minDelay;
    public boolean active;
    private int key;
    final GameHandler owner;
    
    public KeyRepeatTask( GameHandler hdl){
        owner = hdl;
        key = 0;
        active = false;
    }
    
    public int getKey(){
        return key;
    }
    public void start( int id ){
        active = true;
        key = id;
        configureDelays();
    }
    /**
     * An id other than the four control ids leaves the previous delays in place.
     */
    public void configureDelays()
    {
        switch (key)
        {
            case R.id.btn_bottom:
                delay = 100;
                minDelay = 30;
                break;
            
            case R.id.btn_left:
            case R.id.btn_right:
                delay = 200;
                minDelay = 50;
                break;
                
            case R.id.btn_trans:
                delay = 250;
                minDelay = delay;
                break;
        }
    }
    @Override
    public void run(){
        owner.sendEmptyMessage(key);
        // The waits between runs for bottom are 100, 50, then 30 ms; left and right wait 200, 150,
        // 100, then 50; trans always waits 250.
        if(delay > minDelay){
            owner.workerHandler.postDelayed(this, delay);
            delay -= 50;
        }else {
            owner.workerHandler.postDelayed(this, minDelay);
        }
    }
}
