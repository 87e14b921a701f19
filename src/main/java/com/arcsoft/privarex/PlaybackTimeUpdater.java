/*
 * Updates a playback time label from TCP buffer callbacks, ignoring every callback except the
 * user-data one. It posts a redraw to the label's UI thread only when the reported time enters a
 * later whole second.
 */
package com.arcsoft.privarex;

import android.widget.TextView;

import com.arcsoft.privarex.utils.AccountSettings;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

class PlaybackTimeUpdater implements TCPBufferCallback, Runnable {
	final PlayerBarController owner;
    private long lastPosition;
    private TextView timeView;

    PlaybackTimeUpdater(PlayerBarController owner, TextView timeView) {
    	this.owner = owner;
    	lastPosition = 0;
    	this.timeView = timeView;
    }
    
	@Override
	public void HandleTCPBufferCB(int msgType, String msg) {
	}

	@Override
	public void HandleTCPBufferCBUserData(int time, long userdata) {
        Logger.verbose("MediaPlayerController", "time = " + time);
        // Compares whole seconds. For example, a last value of 1999 and a new time of 2000 give 1
        // < 2, so it posts; a new time of 2500 after 2000 gives 2 < 2, so it does not.
        if (lastPosition / 1000 < time / 1000) {
        	timeView.post(this);
            lastPosition = time;
        }
	}

	@Override
	public void HandleTCPBufferCBType(int msgType, int reserved, String msg) {
	}

	@Override
	public void HandleTCPBufferCBCommon(String msg) {
	}

	@Override
	public void run() {
        // Runs on the UI thread through post, and formats the last position that was stored.
        timeView.setText(AccountSettings.formatDuration(lastPosition, false));
	}
}
