package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$83 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.dialog = null;
        // Cancelling resets the public-share switch without firing its listener.
        activity.sharePublicItem.setChecked(false, false);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$83(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
