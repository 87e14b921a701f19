/*
 * Background job run when a delete event arrives while the camera has no did. It fetches the
 * device list and searches it for the shown camera's source ID, compared case-insensitively. If
 * the list is present but lacks the camera, it broadcasts a DeleteCamera intent carrying that
 * source ID and then finishes the player. A null list or a match leaves the activity as it is.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

class Player1Activity$CallbackListener$RemoveCameraTask implements Runnable
{
	final Player1Activity$CallbackListener listener;
	/**
	 * Used only in the log line; matching uses the camera's source ID, not this value.
	 */
	final String deviceId;

    Player1Activity$CallbackListener$RemoveCameraTask(Player1Activity$CallbackListener listener, String deviceId)
    {
		this.listener = listener;
		this.deviceId = deviceId;
    }

    @Override
    public void run()
    {
		boolean found = false;
		try {
			LinkedHashMap<String, DeviceInfo> devicesMap = PurchaseManager.getDeviceInfoList(true);
			if (devicesMap != null) {
				for (DeviceInfo aDi: devicesMap.values()) {
					if (listener.activity.cameraInfo.getSrcId().equalsIgnoreCase(aDi.sDeviceID)) {
						found = true;
						Logger.info("Player1Activity", "current device still exist on cloud: "+ listener.activity.cameraInfo.getDisplayName());
						break;
					}
				}

				if (!found) {
					// Once destroyed is set, a repeat check neither broadcasts nor finishes again.
					if (!listener.activity.destroyed) {
						listener.activity.destroyed = true;
						listener.activity.keepProgressDialog = false;
						Logger.info("Player1Activity", "remove camera by xmpp message: " + deviceId);

						// send notification for UI control
						Intent delCameraInfo = new Intent("com.talmera.aws.DeleteCamera");
						delCameraInfo.putExtra("com.talmera.aws.src", listener.activity.cameraInfo.getSrcId());
						delCameraInfo.putExtra("com.talmera.aws.ConfigResult", true);
						listener.activity.sendBroadcast(delCameraInfo);

						listener.activity.finish();
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed, and the activity stays open.
			e.printStackTrace();
		}
    }
}
