/*
 * Receives stream and cloud events for the player and acts only on those for the shown camera,
 * matched case-insensitively by source ID or did. Errors and completion become empty handler
 * messages in live mode. Delete, DVR and camera-message events start this package's tasks on new
 * threads, the handler or the UI thread. A notify code sets the playback offset.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;

class Player1Activity$CallbackListener implements EventCallback
{
	final Player1Activity activity;

    Player1Activity$CallbackListener(Player1Activity activity) {
		this.activity = activity;
	}

    @Override
    public void onError(String did)
    {
      if (activity.cameraInfo.getSrcId().equalsIgnoreCase(did)) {
        if (activity.liveMode) {
          // Message 16 is handled by the activity's handler; errors outside live mode are dropped.
          activity.handler.sendEmptyMessage(16);
        }
      }
    }

    @Override
    public void onComplete(String completeDid)
    {
		// A null ID is rejected before the comparison. Completion also hides the first-frame image
		// when that option is on.
		if ((completeDid != null) && (completeDid.equalsIgnoreCase(activity.cameraInfo.getSrcId())) && (activity.liveMode)) {
			activity.handler.sendEmptyMessage(15);
			if (AppConfig.hideFirstFrame && activity.firstFrameImage.getVisibility() == View.VISIBLE) {
				activity.firstFrameImage.setVisibility(View.GONE);
			}
		}
    }

    @Override
    public void onResult(EventType eventType, Object data)
    {
		if (eventType == EventType.DeleteCamera) {
			String did = String.valueOf(data);
			if (!TextUtils.isEmpty(did)) {
				// Without a did, RemoveCameraTask checks the cloud list by source ID whatever did
				// was deleted. With a did, only a matching one starts CheckExistsTask.
				if (TextUtils.isEmpty(activity.cameraInfo.getDid()))
				{
					Logger.info("Player1Activity", "Player1Activity.this.did is empty");
					// The device-list fetch runs on its own thread rather than the caller's.
					new Thread(new Player1Activity$CallbackListener$RemoveCameraTask(this, did), "GetDeviceListFromPurchase").start();
				} else {
					if (activity.cameraInfo.getDid().equalsIgnoreCase(did)) {
						new Thread(new Player1Activity$CallbackListener$CheckExistsTask(this, did), "GetDeviceListFromPurchase").start();
					}
				}
			}
		} else if ((eventType == EventType.DvrUpgrade) || (eventType == EventType.DvrExpired)) {
			String did = String.valueOf(data);
			if (activity.cameraInfo.getSrcId().equalsIgnoreCase(did)) {
				// Both DVR events restart the stream; RestartStreamTask stops the player on this
				// new thread before posting back to the handler.
				new Thread(new Player1Activity$CallbackListener$RestartStreamTask(this)).start();
			}
		} else if ((eventType == EventType.CameraMessage) 
			&& ((data instanceof XmppMessage))) {
			XmppMessage xmppMessage = (XmppMessage) data;

			// Command 1816 messages are cast to XmppValueMessage and handed to OnlineStateTask on
			// the handler, which does its own source check.
			if (xmppMessage.getCommand() == 1816) {
				XmppValueMessage message = (XmppValueMessage) data;
				activity.handler.post(new Player1Activity$CallbackListener$OnlineStateTask(this, message));
			} else if (xmppMessage.getCommand() == 4100) {
				XmppValueMessage message = (XmppValueMessage) data;
				if (activity.cameraInfo.getSrcId().equalsIgnoreCase(message.getSrcId())) {
					try {
						// The ratio is parsed from its string form, e.g. 2 becomes "2" and then 2.
						// A non-numeric value is printed and leaves the stored ratio unchanged.
						int ratio = Integer.parseInt(String.valueOf(message.getParam("ratio")));
						activity.cameraInfo.setMagicZoomRatio(ratio);
						activity.runOnUiThread(new Player1Activity$CallbackListener$RefreshRatioTask(this));
					} catch (NumberFormatException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
    }

    @Override
    public void onNotify(String did, int code, Object data)
    {
		// Code 1819 for the shown camera stores its data, parsed as a long, in playbackOffset.
		if ((activity.cameraInfo.getSrcId().equalsIgnoreCase(did)) && (code == 1819)) {
			activity.playbackOffset = Long.parseLong(String.valueOf(data));
		}
    }
}
