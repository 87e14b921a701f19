/*
 * Background job that fetches the device list from PurchaseManager and searches it for one device
 * ID, compared case-insensitively. If the list comes back but lacks that ID, the player activity
 * is marked destroyed and finished. If the list is null or the ID is found, only a log line
 * results.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

class Player1Activity$CallbackListener$CheckExistsTask implements Runnable
{
	final Player1Activity$CallbackListener listener;
	/**
	 * ID from the delete event, matched against each DeviceInfo.sDeviceID.
	 */
	final String deviceId;

    Player1Activity$CallbackListener$CheckExistsTask(
		Player1Activity$CallbackListener listener, String deviceId)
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
					if (deviceId.equalsIgnoreCase(aDi.sDeviceID)) {
						found = true;
						Logger.info("Player1Activity", String.format("target device still exist on cloud: %s, %s", listener.activity.cameraInfo.getDisplayName(), deviceId));
						break;
					}
				}

				if (!found) {
					Logger.info("Player1Activity", String.format("target device do not exist on cloud: %s, %s", listener.activity.cameraInfo.getDisplayName(), deviceId));
					// A later check that finds destroyed already set skips the finish.
					if (!listener.activity.destroyed) {
						listener.activity.destroyed = true;
						listener.activity.keepProgressDialog = false;
						Logger.info("Player1Activity", "remove camera by xmpp message: " + deviceId);
						listener.activity.finish();
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from the list fetch, is logged and the activity is left
			// open.
			Logger.error("Player1Activity", "process device list occur unexpected error: "+ e.getMessage());
			e.printStackTrace();
		}
    }
}
