package com.arcsoft.privarex.setting;

import android.os.Bundle;

/**
 * Closes the family manager screen when it reports a result and clears both references to it.
 */
class CameraSettingActivity$23$1 implements SettingHost
{

    @Override
    public void onResult(Bundle bundle)
    {
        if (owner.activity.dialogHelper != null)
        {
            owner.activity.dialogHelper.close();
            owner.activity.dialogHelper = null;
            owner.activity.activeFragment = null;
        }
        owner.activity.checkUpdateDialog();
    }

    CameraSettingActivity$23$1(CameraSettingActivity$23 camerasettingactivity$23)
    {
        owner = camerasettingactivity$23;
    }

    final CameraSettingActivity$23 owner;
}
