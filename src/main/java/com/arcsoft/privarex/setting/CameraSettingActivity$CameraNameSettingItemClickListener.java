/*
 * Follows the same flow as the name row listener, with two differences. The busy check reads the
 * SettingItemView given to the constructor, not a fixed activity field. Every click, refused or
 * not, is first logged as a rename event.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.widget.SettingItemView;

/**
 * Opens the device name editor with the current name, or shows a failure while the given item is
 * selected.
 */
class CameraSettingActivity$CameraNameSettingItemClickListener implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        IPCamApplication.getTracker().logEvent("1_Settings_Rename");
        if (item.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            Intent intent = new Intent(activity, CameraSettingDeviceNameEditActivity.class);
            intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            intent.putExtra("com.talmera.aws.devicename", activity.cameraInfo.getDisplayName());
            // Request code 0 is the same as for the other editors this activity opens.
            activity.startActivityForResult(intent, 0);
        }
    }

    CameraSettingActivity$CameraNameSettingItemClickListener(CameraSettingActivity cameraSettingActivity, SettingItemView settingitemview)
    {
        activity = cameraSettingActivity;
        item = settingitemview;
    }

    final CameraSettingActivity activity;
    /**
     * This view's selected state blocks editing; it need not be the view that was clicked.
     */
    final SettingItemView item;
}
