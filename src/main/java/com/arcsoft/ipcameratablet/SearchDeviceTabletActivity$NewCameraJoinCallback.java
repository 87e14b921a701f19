/*
 * Event callback that waits for the new camera to report in after setup. onError and onResult
 * apply the same rule: a reported id is accepted only while the activity's srcId is still empty,
 * and only when it contains the address of the first found device. Accepting an id stores it in
 * srcId and cancels the activity's searchTask, so the first valid report wins.
 */
package com.arcsoft.ipcameratablet;

import android.text.TextUtils;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.core.EventType;

/**
 * Takes the first source id that matches the first found device, then cancels the search task.
 */
class SearchDeviceTabletActivity$NewCameraJoinCallback implements EventCallback {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$NewCameraJoinCallback(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onComplete(String message) {
    }

    @Override
    public void onError(String srcId) {
    	Logger.info("SearchDeviceActivity", "onPeerConnected srcId: " + srcId);
        // Only the first accepted id is kept; later callbacks are ignored.
        if (!TextUtils.isEmpty(activity.srcId)) {
            Logger.error("SearchDeviceActivity",
                    "already get srcId: " + activity.srcId);
            return;
        }
        Logger.info("SearchDeviceActivity", "onPeerConnected mDeviceList.get(0).sourceId : " +
        		(activity.devices.size() > 0 ? activity.devices.get(0).address : null));
        // The match is a case-insensitive substring test against the first device's address only.
        if ((srcId == null) || (activity.devices.size() <= 0) ||
                (!srcId.toLowerCase().contains(activity.devices.get(0).address.toLowerCase())))
            return;
        Logger.info("SearchDeviceActivity", "loginObject notifyAll mSrcId = : " + srcId);
        EventTracker.track(CameraAction.AddNewCamera, SetupStep.Step4);
        activity.srcId = srcId;
        // srcId is stored before the cancel, so any report that arrives later is turned away by
        // the srcId check above.
        activity.searchTask.cancel(true);
    }

    @Override
    public void onNotify(String message, int code, Object data) {
    }

    @Override
    public void onResult(EventType eventType, Object data) {
        // Only AddNewCamera events count; every other event type is dropped.
        if (eventType != EventType.AddNewCamera)
            return;
        // String.valueOf turns a null object into "null", which is not empty, so it passes this
        // check and fails the address test below.
        String deviceId = String.valueOf(data);
        if (TextUtils.isEmpty(deviceId)) {
        	Logger.info("SearchDeviceActivity", "onAddNewCamera invalid deviceId: " + deviceId);
            return;
        }
        Logger.info("SearchDeviceActivity", "onAddNewCamera deviceId: " + deviceId);
        if (!TextUtils.isEmpty(activity.srcId)) {
        	Logger.info("SearchDeviceActivity", "already get srcId: " + activity.srcId);
            return;
        }
        // Example: with a first device address of "Cam01", a deviceId of "xx-cam01-yy" matches,
        // because both sides are lowercased before the contains test.
        if ((activity.devices.size() <= 0) ||
                !deviceId.toLowerCase().contains(activity.devices.get(0).address.toLowerCase()))
            return;
        // Unlike onError, this path records no tracking event before it stores the id.
        activity.srcId = deviceId;
        activity.searchTask.cancel(true);
    }
}
