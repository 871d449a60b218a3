/*
 * Sends a drop message to the GameHandler and reposts itself on the worker thread after 1000 ms
 * less 100 ms per level above 1, with a 50 ms floor. Level 5 waits 600 ms; level 11 and above wait
 * 50 ms.
 */
package org.belvonix.app.blockpile;

class DropTask implements Runnable
{
	private long minDelay;
	final GameHandler owner;

	public DropTask(GameHandler hdl)
	{
		owner = hdl;
		minDelay = 50; // set to 50ms
	}

	@Override
	public void run()
	{
		owner.sendEmptyMessage(R.id.btn_bottom);
		long delay = 1000 - (owner.level - 1) * 100;
		if (delay > minDelay)
		{
			owner.workerHandler.postDelayed(owner.dropTask, delay);
		} else
		{
			owner.workerHandler.postDelayed(owner.dropTask, minDelay);
		}
	}
}
