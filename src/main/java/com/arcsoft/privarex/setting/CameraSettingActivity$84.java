package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$84 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.dialog = null;
        // Progress stays up until the background task dismisses it in its result handler.
        activity.showProgress();
        (new CameraSettingActivity$84$1(this)).execute(new Void[0]);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$84(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
