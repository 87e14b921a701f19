/*
 * One of the more menu's item handlers. It holds the activity and the popup the item belongs to,
 * and on click it closes the popup and hands over to the activity's reboot confirmation.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup menu, when there is one, before asking for reboot confirmation.
 */
class CameraSettingActivity$MoreMenuRebootClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // A null popup is allowed, and the confirmation is still shown.
        if (item != null)
        {
        	item.dismiss();
        }
        activity.showRebootConfirm();
    }

    CameraSettingActivity$MoreMenuRebootClickListener(CameraSettingActivity cameraSettingActivity, PopupWindow popupwindow)
    {
        activity = cameraSettingActivity;
        item = popupwindow;
    }

    final CameraSettingActivity activity;
    final PopupWindow item;
}
