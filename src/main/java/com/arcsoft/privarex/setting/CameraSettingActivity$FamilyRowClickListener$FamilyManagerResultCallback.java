/*
 * Result callback for the family manager screen opened by the family row handler. It mirrors the
 * face manager callback, but works on dialogHelper and refreshes no subtitle.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

/**
 * Closes the family manager screen when it reports a result and clears both references to it.
 */
class CameraSettingActivity$FamilyRowClickListener$FamilyManagerResultCallback implements SettingHost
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
        // Runs even when dialogHelper was already null, so a repeated result still triggers the
        // update check.
        owner.activity.checkUpdateDialog();
    }

    CameraSettingActivity$FamilyRowClickListener$FamilyManagerResultCallback(CameraSettingActivity$FamilyRowClickListener owner)
    {
        this.owner = owner;
    }

    final CameraSettingActivity$FamilyRowClickListener owner;
}
