/*
 * Receives the rotate screen's result Bundle through SettingHost, closes the open fragment, copies
 * a valid angle into the activity's profile, then calls updateRotateSubtitle and
 * checkUpdateDialog.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

/**
 * Copies the rotate angle result back into the profile after closing the active screen.
 */
class CameraSettingActivity$RotateImageResultCallback
    implements SettingHost
{

    @Override
    public void onResult(Bundle bundle)
    {
        // The null check makes a result that arrives with no fragment open skip the close.
        if (activity.activeFragment != null)
        {
        	activity.activeFragment.close();
        	activity.activeFragment = null;
        }
        
        // A missing key yields the -1 default.
        int RotateAngle = bundle.getInt("com.talmera.aws.RotateImageAngle", -1);
        
        // Zero is a valid angle; only the -1 default leaves the profile unchanged.
        if (RotateAngle >= 0 )
        {
        	activity.profile.iCameraImageRotate = RotateAngle;
        }
        
        // The subtitle is refreshed even when no angle came back, from whatever value the profile
        // already holds.
        activity.updateRotateSubtitle(activity.profile);
        activity.checkUpdateDialog();
    }

    CameraSettingActivity$RotateImageResultCallback(CameraSettingActivity cameraSettingActivity1)
    {
    	activity = cameraSettingActivity1;
    }

    final CameraSettingActivity activity;
}
