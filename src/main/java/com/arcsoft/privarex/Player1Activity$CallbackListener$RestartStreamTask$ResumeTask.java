/*
 * Second half of a stream restart, run from the handler after the player was stopped. Unless the
 * activity is destroyed, it turns the loading state on and hides the controller message.
 */
package com.arcsoft.privarex;

class Player1Activity$CallbackListener$RestartStreamTask$ResumeTask implements Runnable
{
	final Player1Activity$CallbackListener$RestartStreamTask task;
	
	Player1Activity$CallbackListener$RestartStreamTask$ResumeTask(Player1Activity$CallbackListener$RestartStreamTask task) {
		this.task = task;
	}

	@Override
	public void run()
	{
	  if (!task.listener.activity.destroyed) {
		  task.listener.activity.updateLoadingState(true);
		  // The controller can be null here, so it is checked before use.
		  if (task.listener.activity.controller != null) {
			  task.listener.activity.controller.setMessageVisible(false);
		  }
	  }
	}
}
