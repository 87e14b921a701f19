/*
 * Applies an online-state camera message on the player's handler. When the message source matches
 * the shown camera, its value is parsed as an int and stored as the device status. Status 1 clears
 * the loading state if no live player exists yet. Any other status in live mode stops the player
 * and shows a turned-off message with controls disabled. Outside live mode, a status other than 1
 * is only stored.
 */
package com.arcsoft.privarex;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.XmppValueMessage;

class Player1Activity$CallbackListener$OnlineStateTask implements Runnable
{
	final XmppValueMessage message;
	final Player1Activity$CallbackListener listener;

    Player1Activity$CallbackListener$OnlineStateTask(Player1Activity$CallbackListener listener, XmppValueMessage message)
    {
		this.listener = listener;
		this.message = message;
    }

    @Override
    public void run()
    {
		// Source IDs are compared case-insensitively, and messages for other cameras are ignored
		// entirely.
		if (listener.activity.cameraInfo.getSrcId().equalsIgnoreCase(message.getSrcId())) {
			int state = Integer.parseInt(String.valueOf(message.getValue()));
			
			listener.activity.cameraInfo.setDeviceStatus(state);

			if (state == 1) // online
			{
				// This runs only when the screen is in the foreground, in live mode, with no
				// player yet; a running player is left alone.
				if (listener.activity.foreground && listener.activity.liveMode && listener.activity.player == null) {
					listener.activity.updateLoadingState(false);
				}
				
			}
			else if (listener.activity.liveMode) // offline
			{
				listener.activity.stopPlayer();

				if (listener.activity.messageText != null)
				{
					listener.activity.messageText.setVisibility(View.VISIBLE);
					// HongTu builds show a background color and a logo image in place of the text
					// message.
					if (AppConfig.appMode == AppMode.HongTu)
					{
						listener.activity.messageText.setBackgroundColor(listener.activity.getResources().getColor(R.color.clr_camera_list_bg));
						listener.activity.setHtmlImage(listener.activity.messageText, R.drawable.china_mobile_logo_splash);
					}
					else {
						listener.activity.messageText.setText(listener.activity.getResources().getString(R.string.camera_turned_off));
					}
				}

				// Clears the last frame and disables controls and seeking so the user cannot act
				// on a stopped stream; the turn-on switch shows, as when the player opens on a
				// camera that is off.
				listener.activity.controller.toggleSelectorPanel();
				
				listener.activity.controller.refreshControls();
				listener.activity.controller.setControlsEnabled(false);
				listener.activity.controller.hideTalkBar();
				listener.activity.controller.setMessageVisible(false);

				// The loading bar may be null, and the first-frame image is hidden only when that
				// option is on.
				if (listener.activity.loadingBar != null) listener.activity.loadingBar.setVisibility(View.GONE);
				if (AppConfig.hideFirstFrame && listener.activity.firstFrameImage.getVisibility() == View.VISIBLE) listener.activity.firstFrameImage.setVisibility(View.GONE);
			}
		}
    }
}
