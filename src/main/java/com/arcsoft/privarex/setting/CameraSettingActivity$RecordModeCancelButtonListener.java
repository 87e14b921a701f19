/*
 * Cancel handler for the record mode dialog; recordModelLevel keeps whatever the last choice click
 * stored, because only the confirm listener sends it.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and clears the activity's reference so a new one can be shown.
 */
class CameraSettingActivity$RecordModeCancelButtonListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        // Nulling the shared field keeps it from pointing at a closed dialog.
        activity.dialog = null;
    }

    CameraSettingActivity$RecordModeCancelButtonListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
