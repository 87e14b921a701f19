/*
 * Finds the source id of a newly added camera along two paths and publishes it to
 * SearchDeviceActivity. An AddNewCamera result starts PurchaseDeviceLookupTask on its own thread
 * to match the reported id against the device list, while onError compares the reported srcId with
 * the first found Wi-Fi item. Either path writes newDeviceSrcId under activity.lock and calls
 * notifyAll to wake threads waiting on that lock. Once newDeviceSrcId is set, both paths skip
 * further events, so the first match wins.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.core.EventType;

class PeerEventCallback implements EventCallback {
	final SearchDeviceActivity activity;
	
	@Override
	public void onNotify(String id, int code, Object data) {
	}
	@Override
	public void onComplete(String id) {
	}
	@Override
	public void onResult(EventType type, Object data) {
		if(type == EventType.AddNewCamera) {
			String did = String.valueOf(data);
			if(TextUtils.isEmpty(did)) {
				Logger.error("SearchDeviceActivity", "onAddNewCamera invalid did: " + did);
				return;
			}
			
			Logger.error("SearchDeviceActivity", "onAddNewCamera did: " + did);

			// A source id is already known, so this event is only logged.
			if(!TextUtils.isEmpty(activity.newDeviceSrcId)) {
				Logger.error("SearchDeviceActivity", "already get srcId: " + activity.newDeviceSrcId);
				
				return;
			}
			
			// look up the camera with this did in the purchase service's device list
			Thread deviceLookupTask = new Thread(new PurchaseDeviceLookupTask(this, did), "GetDeviceListFromPurchase");
            // The result does not come back here; the task writes newDeviceSrcId and newDeviceDid
            // on the activity and notifies its lock.
            deviceLookupTask.start();
		}
	}
	
	@Override
	public void onError(String srcId) {
		Logger.info("SearchDeviceActivity", "onPeerConnected srcId: " + srcId);
		
		if(!TextUtils.isEmpty(activity.newDeviceSrcId)) {
			Logger.error("SearchDeviceActivity", "already get srcId: " + activity.newDeviceSrcId);
			
			return;
		}
		
		// compare the srcId directly
		Logger.info("SearchDeviceActivity", "onPeerConnected mDeviceList.get(0).sourceId : " + (activity.wifiItems.size() > 0 ? activity.wifiItems.get(0).deviceId : null));
		// Only the first found Wi-Fi item is checked, using a case-insensitive contains: srcId
		// "ABC123-X" matches deviceId "abc123".
		if(srcId != null 
				&& activity.wifiItems.size() > 0 
				&& srcId.toLowerCase().contains(activity.wifiItems.get(0).deviceId.toLowerCase())) {
			
			// Writing under activity.lock before notifyAll lets threads waiting on that monitor
			// see newDeviceSrcId once they wake.
			synchronized (activity.lock) {
					Logger.info("SearchDeviceActivity", "loginObject notifyAll mSrcId = : " + srcId);
					
					EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step4);
					activity.newDeviceSrcId = srcId;
					activity.lock.notifyAll(); 
			}
		}
	}
	
	PeerEventCallback(SearchDeviceActivity activity) {
		this.activity = activity;
	}
}
