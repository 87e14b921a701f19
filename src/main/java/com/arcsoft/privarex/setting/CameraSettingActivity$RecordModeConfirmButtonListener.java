/*
 * Confirm handler for the record mode dialog: wraps the level stored by the choice listener in an
 * SdCard object and hands it to the activity's sendCommand.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.esd.SdCard;

/**
 * Sends the chosen record mode to the camera as command 97, then clears the dialog reference.
 */
class CameraSettingActivity$RecordModeConfirmButtonListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        // Only recordModel is set on the fresh SdCard; its other fields keep their defaults.
        SdCard sdcard = new SdCard();
        // If no choice was tapped, this is whatever recordModelLevel already held.
        sdcard.recordModel = activity.recordModelLevel;
        activity.sendCommand(97, sdcard);
        activity.dialog = null;
    }

    CameraSettingActivity$RecordModeConfirmButtonListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
