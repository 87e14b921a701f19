/*
 * Posted to the UI thread after a zoom-ratio message updates the camera info, so the controller
 * re-lays out the view.
 */
package com.arcsoft.privarex;

class Player1Activity$CallbackListener$RefreshRatioTask implements Runnable
{
	final Player1Activity$CallbackListener listener;

    Player1Activity$CallbackListener$RefreshRatioTask(Player1Activity$CallbackListener listener)
    {
		this.listener = listener;
    }

    @Override
    public void run()
    {
      listener.activity.controller.updateLayout();
    }
}
