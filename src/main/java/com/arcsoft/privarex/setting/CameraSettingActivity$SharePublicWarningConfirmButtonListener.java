/*
 * Confirm handler of the public share warning: closes and forgets the dialog, then starts
 * PublicShareTask, which sets the share state or unchecks the switch depending on its result.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$SharePublicWarningConfirmButtonListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.dialog = null;
        // Progress stays up until the background task dismisses it in its result handler.
        activity.showProgress();
        (new CameraSettingActivity$SharePublicWarningConfirmButtonListener$PublicShareTask(this)).execute(new Void[0]);
    }

    /**
     * This listener is passed to the task as its owner, so the task can reach this activity.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$SharePublicWarningConfirmButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
