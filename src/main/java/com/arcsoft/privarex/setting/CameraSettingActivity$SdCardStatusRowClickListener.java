/*
 * Starts CameraSettingEyePlusLocalStorageStatusActivity with the camera's source id and an SD card
 * status from the loaded profile, falling back to 1; the row's selected flag is not checked here.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the local storage status screen for this camera.
 */
class CameraSettingActivity$SdCardStatusRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, CameraSettingEyePlusLocalStorageStatusActivity.class);
        intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
        // Both profile and its cSDCard are checked, because either may be null.
        if (activity.profile != null && activity.profile.cSDCard != null)
        {
            intent.putExtra("com.talmera.aws.Setting_sdcard_status", activity.profile.cSDCard.status);
        }
        else
        {
            // Sends status 1 when no profile or SD card data has been loaded.
            intent.putExtra("com.talmera.aws.Setting_sdcard_status", 1);
        }
        // Request code 0 is the same one the other settings screens opened from these rows use.
        activity.startActivityForResult(intent, 0);
    }

    CameraSettingActivity$SdCardStatusRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
