/*
 * Handles the confirm button of the update dialog. The dialog is dismissed and forgotten first,
 * and then the camera's connection is checked. When the camera is connected, an update request
 * carrying its src id is broadcast and the screen finishes. Otherwise a lost connection toast is
 * shown and the screen stays open.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.talmera.aws.R;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.DeviceUtils;

final class CameraSettingActivity$FirmwareUpdateNowButtonListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.updateDialog = null;
        // A firmware update is only broadcast while the camera is connected; the broadcast also
        // closes this screen through the receiver.
        if(PeerManager.isConnected(activity.cameraInfo.getSrcId()))
        {
            Intent intent = new Intent("com.talmera.aws.UpdateCameraFirmware");
            intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            activity.sendBroadcast(intent);
            activity.finish();
            return;
        } else
        {
            // On this path the screen stays open and the update dialog is already cleared, so
            // tapping the row again can show it anew.
            DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.lost_connection));
            return;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$FirmwareUpdateNowButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
