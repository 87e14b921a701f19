package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;

import java.util.LinkedHashMap;

/**
 * Fetches the device list and, on the first entry whose source id is the added camera's (the id
 * the AddNewCamera event carries, as the other listeners read it) regardless of case, publishes
 * its ids and wakes waiters on the activity's lock.
 */
class PurchaseDeviceLookupTask implements Runnable {

	final PeerEventCallback owner;
	final String did;

	public void run() {		
		try {
			LinkedHashMap<String, DeviceInfo> mapDeviceInfos = PurchaseManager.getDeviceInfoList(true);
			// A null list ends quietly with no ids published and no one woken, so waiters keep
			// waiting.
			if(mapDeviceInfos == null)
				return;
			
			for(DeviceInfo deviceInfo : mapDeviceInfos.values()) {
				if(!did.equalsIgnoreCase(deviceInfo.sDeviceID))
					continue;
				
				// Both ids are set under the lock before notifyAll, so a woken waiter sees the
				// pair together.
				synchronized (owner.activity.lock) {
					EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step5);
					owner.activity.newDeviceSrcId = deviceInfo.sDeviceID;
					owner.activity.newDeviceDid = deviceInfo.sDid;
					owner.activity.lock.notifyAll();
				}				
				
				break;
			}
		} catch (Exception e) {
			Logger.error("SearchDeviceActivity", "GetDeviceListWhenAddNewCamera occur unexpected exception: " +  e.getMessage());
			e.printStackTrace();
		}
	}

	PurchaseDeviceLookupTask(PeerEventCallback owner, String did) {
		this.owner = owner;
		this.did = did;
	}
}
