/*
 * Fetches the device summaries of one scene for MyLinkageFragment and hands them back to it. The
 * background step asks SceneManager for the devices. The completion step passes a non-null list to
 * the fragment's filterDevices, then posts message 2 to its handler, which refreshes both device
 * lists and dismisses the progress dialog.
 */
package com.arcsoft.privarex.fragment;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.model.DeviceSummary;
import com.arcsoft.privarex.model.SceneManager;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.List;

class DeviceLoadTask extends BackgroundTask {
    final MyLinkageFragment owner;
    /**
     * Holds the value passed as sceneId to MyLinkageFragment.loadDevices.
     */
    final String deviceName;

    DeviceLoadTask(MyLinkageFragment owner, String deviceName) {
        this.owner = owner;
        this.deviceName = deviceName;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadDevices((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDevicesLoaded((List<DeviceSummary>) result);
    }

    protected List<DeviceSummary> loadDevices(Void... params) {
        List<DeviceSummary> result = null;
        try {
            // An empty or null id skips the query and leaves result null.
            if (!TextUtils.isEmpty(deviceName)) {
                result = SceneManager.getDevices(deviceName);
            }
        } catch (Exception e) {
            Logger.debug("MyLinkageFragment", String.format("load SD list failed: %s", e.getMessage()));
        }
        return result;
    }

    protected void onDevicesLoaded(List<DeviceSummary> result) {
        if (result != null) {
            owner.filterDevices(result);
        }

        // Sent even when loading failed, so the progress dialog is dismissed on failure too; the
        // previous lists then stay on screen.
        owner.handler.sendEmptyMessage(2);
    }
}
