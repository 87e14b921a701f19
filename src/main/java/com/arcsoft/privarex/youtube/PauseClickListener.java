/*
 * Pause-button click handler that flips playback, then restarts the controller's five-second
 * visibility timer.
 */
package com.arcsoft.privarex.youtube;

import android.view.View;

class PauseClickListener implements android.view.View.OnClickListener{
	final VideoControllerView controller;
	
	PauseClickListener(VideoControllerView controller)
    {
        super();
        this.controller=controller;
    }
    public void onClick(View view)
    {
    	controller.togglePlayPause();
    	controller.show();
       
    }

}
