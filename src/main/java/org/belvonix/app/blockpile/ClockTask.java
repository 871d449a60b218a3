package org.belvonix.app.blockpile;

class ClockTask implements Runnable
  {
  	final GameHandler owner;
  	
  	ClockTask( GameHandler hdl ) {
  		owner = hdl;
  	}
  	
  	@Override
  	public void run(){
  		// Adds one second per tick, then shows it, and reposts itself every 1000 ms until its
  		// callbacks are removed.
  		owner.elapsedMillis += 1000;
  		owner.sendEmptyMessage(R.id.timer);
  		owner.workerHandler.postDelayed(owner.clockTask, 1000);
  	}
  }
