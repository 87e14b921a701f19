/*
 * Takes the bundle returned by the night vision screen and closes that screen through
 * activeFragment. It copies each returned value into the matching night vision field of the
 * activity's profile, then refreshes the subtitle and calls checkUpdateDialog. Unlike the motion
 * result callback, it clears only activeFragment, not sceneTask.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

/**
 * Copies night vision results back into the profile after closing the active screen.
 */
class CameraSettingActivity$NightVisionResultCallback implements SettingHost
{

    @Override
    public void onResult(Bundle bundle)
    {
        if (activity.activeFragment != null)
        {
        	activity.activeFragment.close();
        	activity.activeFragment = null;
        }
        
        // A default of -1 marks a value that was not returned; zero and above overwrite the
        // profile, so 0 is kept as a real value.
        int NightVisionStatus = bundle.getInt("com.talmera.aws.NightVisionStatus", -1);
        int NightVisionSensitivityOpen = bundle.getInt("com.talmera.aws.NightVisionSensitivityOpen", -1);
        int NightVisionSensitivityClose = bundle.getInt("com.talmera.aws.NightVisionSensitivityClose", -1);
        int NightVisionSensitivityLevel = bundle.getInt("com.talmera.aws.SensitivityLevel", -1);
        
        // For example, a status of 0 is stored, while the -1 from a missing key leaves the stored
        // status alone.
        if( NightVisionStatus >= 0 )
        {
        	// Writes to the profile with no null check.
        	activity.profile.iNightVision = NightVisionStatus;
        }
        
        if( NightVisionSensitivityOpen >= 0 )
        {
        	activity.profile.iNightVisionSensitivity_Open = NightVisionSensitivityOpen;
        }
        
        if (NightVisionSensitivityClose >= 0)
        {
            activity.profile.iNightVisionSensitivity_Close = NightVisionSensitivityClose;
        }
        
        if (NightVisionSensitivityLevel >= 0 )
        {
        	activity.profile.iNightVisionSensitivity_Level = NightVisionSensitivityLevel;
        }
        
        // The subtitle is rebuilt from the whole profile, so any value the bundle left out is
        // shown as it was.
        activity.updateNightVisionSubtitle(activity.profile);
        activity.checkUpdateDialog();
    }

    CameraSettingActivity$NightVisionResultCallback(CameraSettingActivity cameraSettingActivity1)
    {
    	activity = cameraSettingActivity1;
    }

    final CameraSettingActivity activity;
}
