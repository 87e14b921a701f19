/*
 * Handles the remove-camera item of the more menu. It closes the popup it was given, when that is
 * non-null, and then asks the activity to show the remove-camera dialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

class CameraSettingActivity$MoreMenuRemoveCameraClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (item != null)
        {
        	item.dismiss();
        }
        activity.showRemoveCameraDialog();
    }

    CameraSettingActivity$MoreMenuRemoveCameraClickListener(CameraSettingActivity cameraSettingActivity, PopupWindow popupwindow)
    {
        activity = cameraSettingActivity;
        item = popupwindow;
    }

    final CameraSettingActivity activity;
    final PopupWindow item;
}
