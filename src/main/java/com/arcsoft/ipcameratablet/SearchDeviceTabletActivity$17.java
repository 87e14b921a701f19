package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.setting.CameraSettingActivity;

/**
 * Opens camera settings for the device stored in the clicked view's tag; a view without a tag does
 * nothing.
 */
class SearchDeviceTabletActivity$17 implements View.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$17(SearchDeviceTabletActivity paramSearchDeviceTabletActivity) {
    	activity = paramSearchDeviceTabletActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        IPCamApplication.getTracker().logEvent("1_Video_CameraSettings");
        DeviceItem localDeviceItem = (DeviceItem) paramAnonymousView.getTag();
        if (localDeviceItem != null) {
            Intent localIntent = new Intent();
            localIntent.putExtra("com.talmera.aws.Title", localDeviceItem.getName());
            localIntent.putExtra("com.talmera.aws.path", localDeviceItem.getModel());
            localIntent.putExtra("com.talmera.aws.src", localDeviceItem.getAddress());
            localIntent.putExtra("com.talmera.aws.IpAddress", localDeviceItem.getUid());
            localIntent.setClass(activity, CameraSettingActivity.class);
            activity.startActivity(localIntent);
        }
    }
}
