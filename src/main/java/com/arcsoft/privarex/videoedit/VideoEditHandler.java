/*
 * Runs on the given looper and turns player and restart messages into activity state and UI
 * updates. Seek requests move the player. Ready, stopped, running and paused messages update the
 * duration, position, time text, trim progress and play buttons. Restart results join the restart
 * thread, and a failure retries further on. Every message is dropped while the activity's player
 * is null.
 */
package com.arcsoft.privarex.videoedit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class VideoEditHandler extends Handler
{
	final VideoEditActivity activity;
	
	public VideoEditHandler(VideoEditActivity activity, Looper looper)
    {
    	super(looper);
    	this.activity = activity;
    }

	public void handleMessage(Message msg)
    {
		if(activity.player == null || msg == null)
        	return;
		switch(msg.what)
        {
		case 257:
		{
			// arg1 is a percentage of the duration, so 25 with a duration of 8000 seeks to 2000.
			int seekTime = msg.arg1 * activity.duration / 100;
			activity.seekSynchronously(seekTime);
			break;
		}
		case 4097:
		{
			Log.i("VideoEditActivity", "MSG_PLAYER_READY curTime = " + msg.arg2 + " Duration = " + msg.arg1);
			activity.playerReady = true;
			break;
		}
			
        case 4098:
        {
        	activity.setWakeLock(false);

        	Log.i("VideoEditActivity", "MSG_PLAYER_STOPPED mIsReady = " + activity.playerReady);
            if(activity.player != null && activity.playerReady)
            {
                activity.duration = msg.arg1;
                int time = msg.arg2;
                // Any stop time below the duration is raised to it, so a stopped clip shows its
                // full length, and the progress set below is 100 when the duration is nonzero.
                if(time < activity.duration)
                	time = activity.duration;
                activity.updateTimeText(time, activity.duration);
                if(activity.duration != 0)
                {
                    // This computes the percentage with the multiplication first, so 3000 of 6000
                    // gives 50.
                    int progress = (time * 100) / activity.duration;
                    activity.trimView.setProgress(progress);
                }
                activity.updatePlayButtons();
                if(activity.trimView != null)
                	activity.trimView.setTrimEnabled(true);
            }
            break;
        }

        case 4099:
        {
        	Log.i("VideoEditActivity", "MSG_PLAYER_RUNNING" + "progress " + msg.arg1);
            int progress = 0;
            // A zero duration leaves the progress at 0 rather than dividing by zero.
            if(activity.duration != 0)
            {
            	int percentage = msg.arg1 * 100;
                progress = percentage / activity.duration;
            }
            activity.playPosition = msg.arg1;
            activity.updateTimeText(activity.playPosition, activity.duration);
            activity.trimView.setProgress(progress);
            break;
        }

        case 4100:
        {
        	Log.i("VideoEditActivity", "MSG_PLAYER_PAUSED curTime = " + msg.arg2 + " Duration = " + msg.arg1);
            activity.playerReady = true;
            activity.duration = msg.arg1;
            int time = msg.arg2;
            activity.playPosition = msg.arg2;
            activity.updateTimeText(time, activity.duration);
            if(activity.duration != 0)
            {
                int progress = (time * 100) / activity.duration;
                activity.trimView.setProgress(progress);
            }
            activity.isPlaying = false;
            activity.updatePlayButtons();
            break;
        }

        case 4101:
        	Log.i("VideoEditActivity", "MSG_PLAYER_NONE curTime = " + msg.arg2 + " Duration = " + msg.arg1);
            break;
            
        case RESTARTPLAYER_SUCCESS:
        {
        	// The restart thread is joined first on both outcomes, so a retry never overlaps the
        	// previous attempt.
        	activity.joinRestartThread();
        	break;
        }
        
        case RESTARTPLAYER_FAILED:
        {
        	activity.joinRestartThread();
        	Log.i("VideoEditActivity", "RESTARTPLAYER_FAILED");
        	// Each failed restart retries 50 ms further on, while still before the end.
        	activity.playPosition += 50;
        	// With a duration of 10000, retries run through position 9950 and then stop.
        	if(activity.playPosition < activity.duration)
        		activity.restartPlayerThread(activity.playPosition);
        	break;
        }
        
        case 4102:
        	// Message 4102 is forwarded to the activity's handler as message 11.
        	if(activity.handler != null)
        	{
        		activity.handler.sendEmptyMessage(11);
        	}
        	break;

        default:
        	break;
        }
		// Every message that reaches this point is also passed to Handler's base handleMessage
		// after the switch.
		super.handleMessage(msg);
    }

    private static final int RESTARTPLAYER_FAILED = 3;
    private static final int RESTARTPLAYER_SUCCESS = 2;
}
