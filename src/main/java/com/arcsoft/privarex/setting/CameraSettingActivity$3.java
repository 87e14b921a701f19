package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and clears the activity's reference so a new one can be shown.
 */
class CameraSettingActivity$3 implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        activity.dialog = null;
    }

    CameraSettingActivity$3(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
