package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Dismisses the popup menu, when there is one, before asking for reboot confirmation.
 */
class CameraSettingActivity$36 implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (item != null)
        {
        	item.dismiss();
        }
        activity.showRebootConfirm();
    }

    CameraSettingActivity$36(CameraSettingActivity cameraSettingActivity, PopupWindow popupwindow)
    {
        activity = cameraSettingActivity;
        item = popupwindow;
    }

    final CameraSettingActivity activity;
    final PopupWindow item;
}
