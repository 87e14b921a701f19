/*
 * Stops the player on whichever thread runs this task. It then queues ResumeTask at the front of
 * the handler queue, so loading shows before other pending handler work.
 */
package com.arcsoft.privarex;

class Player1Activity$CallbackListener$RestartStreamTask implements Runnable
{
	final Player1Activity$CallbackListener listener;

	Player1Activity$CallbackListener$RestartStreamTask(Player1Activity$CallbackListener listener) {
		this.listener = listener;
	}

	@Override
	public void run()
	{
	  listener.activity.stopPlayer();
	  listener.activity.handler.postAtFrontOfQueue(new Player1Activity$CallbackListener$RestartStreamTask$ResumeTask(this));
	}
}
