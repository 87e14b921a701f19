package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$80 implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Removes without deleting data, then drops the dialog.
        activity.removeCamera(false);
        dialoginterface.dismiss();
        activity.dialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$80(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
