/*
 * Decline handler of the update dialog. Unlike the update now handler, it neither checks the
 * connection nor broadcasts anything.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$FirmwareUpdateLaterButtonListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // Cancel only dismisses and clears the update dialog.
        activity.updateDialog = null;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$FirmwareUpdateLaterButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
