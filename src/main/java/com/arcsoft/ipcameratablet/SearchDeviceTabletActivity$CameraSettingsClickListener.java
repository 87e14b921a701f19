/*
 * Logs the settings tracker event on every click, even for a view without a tag, then builds the
 * settings intent from the tagged DeviceItem and starts CameraSettingActivity.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.setting.CameraSettingActivity;

/**
 * Opens camera settings for the device stored in the clicked view's tag; a view without a tag does
 * nothing.
 */
class SearchDeviceTabletActivity$CameraSettingsClickListener implements View.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$CameraSettingsClickListener(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IPCamApplication.getTracker().logEvent("1_Video_CameraSettings");
        // The tag must be a DeviceItem or null; any other type makes this cast throw
        // ClassCastException.
        DeviceItem device = (DeviceItem) view.getTag();
        if (device != null) {
            Intent intent = new Intent();
            intent.putExtra("com.talmera.aws.Title", device.getName());
            // Key names and values do not line up by name: the model goes under path, the address
            // under src and the uid under IpAddress.
            intent.putExtra("com.talmera.aws.path", device.getModel());
            intent.putExtra("com.talmera.aws.src", device.getAddress());
            intent.putExtra("com.talmera.aws.IpAddress", device.getUid());
            intent.setClass(activity, CameraSettingActivity.class);
            activity.startActivity(intent);
        }
    }
}
