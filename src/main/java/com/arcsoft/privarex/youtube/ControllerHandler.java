/*
 * Drives the controller's timers on the main looper: it hides the controller, and keeps
 * rescheduling progress refreshes while the controller is shown, playback runs and no seek drag is
 * active.
 */
package com.arcsoft.privarex.youtube;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler{
	final VideoControllerView controller;
	
	ControllerHandler(VideoControllerView controller)
    {
        super();
        this.controller=controller;
    }
	 // 1: hide the controller, 2: refresh the progress while playing
	 public void handleMessage(Message msg)
	    {
	        switch(msg.what)
	        {
	        
	        case 2: 
	        	int pos = controller.updateProgress();
	            if(!controller.userSeeking && controller.showing && controller.player.isPlaying())
	            {
	                msg = obtainMessage(2);
	                // Aligns the next refresh to the next whole second of playback; at position
	                // 12,345 ms the delay is 1000 - 345 = 655 ms.
	                sendMessageDelayed(msg, 1000 - pos % 1000);
	            }
	            break;

	        case 1: 
	            controller.hide();
	            break;
	        }
	    }

}
