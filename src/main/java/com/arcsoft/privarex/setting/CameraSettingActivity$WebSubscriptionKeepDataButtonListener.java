/*
 * Counterpart of the delete-data button, with the same steps in the same order; only the false
 * flag passed to removeCamera differs.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

final class CameraSettingActivity$WebSubscriptionKeepDataButtonListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Removes without deleting data, then drops the dialog.
        activity.removeCamera(false);
        dialoginterface.dismiss();
        activity.dialog = null;
    }

    /**
     * The activity that owns removeCamera and the dialog field; it is set once in the constructor.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$WebSubscriptionKeepDataButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
