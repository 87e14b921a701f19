/*
 * Click handler for the remove-recorded-video item in the more menu. It is built with the activity
 * and with the popup that holds the item, and it closes that popup first so the menu is gone
 * before the activity's dialog is requested.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup menu, when there is one, before asking to remove recorded video.
 */
class CameraSettingActivity$MoreMenuRemoveRecordedVideoClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (item != null)
        {
        	item.dismiss();
        }
        activity.showRemoveRecordedVideoDialog();
    }

    CameraSettingActivity$MoreMenuRemoveRecordedVideoClickListener(CameraSettingActivity cameraSettingActivity, PopupWindow popupwindow)
    {
        activity = cameraSettingActivity;
        item = popupwindow;
    }

    final CameraSettingActivity activity;
    final PopupWindow item;
}
