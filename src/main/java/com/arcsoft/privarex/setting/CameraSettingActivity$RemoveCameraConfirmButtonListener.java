/*
 * Confirm handler for the remove camera dialog: closes and forgets the dialog, logs the deletion
 * event, then either opens a second dialog or calls removeCamera(false) directly, depending on the
 * app mode and the camera type code.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;

final class CameraSettingActivity$RemoveCameraConfirmButtonListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        // The field is cleared before the branch, so a dialog stored there by the next step is not
        // overwritten afterwards.
        activity.dialog = null;
        // Logged before branching, so both removal paths are counted the same way.
        IPCamApplication.getTracker().logEvent("1_Settings_DeleteCamera");
        // Only Privarex builds with camera types 1 to 4 get the extra cancel dialog; every other
        // camera is removed at once without removing data.
        if(AppMode.Privarex == AppConfig.appMode && (activity.cameraInfo.getCameraTypeCode() == 3 || activity.cameraInfo.getCameraTypeCode() == 4 || activity.cameraInfo.getCameraTypeCode() == 1 || activity.cameraInfo.getCameraTypeCode() == 2))
            activity.showRemoveCameraCancelDialog();
        else
            activity.removeCamera(false);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$RemoveCameraConfirmButtonListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
