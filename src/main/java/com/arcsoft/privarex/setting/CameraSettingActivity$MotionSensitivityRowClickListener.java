/*
 * Opens the motion sensitivity screen for the current camera. On click it reads sensitivities,
 * levels, support flags, support keys and the region list from the activity's profile and packs
 * them into a Bundle. It then starts a MotionSensitivityFragment, whose result callback writes the
 * edited values back. The selected state of the sensitivity row acts as a busy marker: while it is
 * set, only the failure message is shown and no screen opens.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Opens the motion sensitivity screen with the current profile values, or shows a failure while
 * the row is selected.
 */
class CameraSettingActivity$MotionSensitivityRowClickListener implements View.OnClickListener
{

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view)
    {

        if (activity.sensitiveItem.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            // Defaults of 100 and 50 are used when no profile is loaded, the same defaults the
            // result handler reads back.
            int iMotionSensitive = 100;
            int iSoundSensitive = 50;
           
            // The event is logged only on the path that actually opens the screen.
            IPCamApplication.getTracker().logEvent("1_Settings_EnterSensitivity");
            
            if (activity.profile != null)
            {
                iMotionSensitive = activity.profile.iMotionSensitivity;
                iSoundSensitive = activity.profile.iSoundSensitivity;
            }
            
            // The flags default to false and the keys to null, so with no profile the screen is
            // told that nothing is supported.
            boolean bSupportMS = false;
            boolean bSupportMTS = false;
            String sustoreKey = null;
            
            // Each support flag stays false unless the whole chain down to it is non-null.
            if (activity.profile != null
                && activity.profile.cSupport != null
                && activity.profile.cSupport.motionSensitivity != null)
            {
                bSupportMS = activity.profile.cSupport.motionSensitivity.support;
            }
            
            if (activity.profile != null
                && activity.profile.cSupport != null
                && activity.profile.cSupport.motionSensitivity != null)
            {
            	// Like the checks above, this reads through cSupport and motionSensitivity only
            	// when each link of the chain is non-null.
            	sustoreKey = activity.profile.cSupport.motionSensitivity.supportKey;
            }
            
            if (activity.profile != null
                && activity.profile.cSupport != null
                && activity.profile.cSupport.soundSensitivity != null)
            {
                bSupportMTS = activity.profile.cSupport.soundSensitivity.support;
            }
            
            // Both the flag and the key for motion regions come from one object, so a single null
            // check covers them.
            boolean bSupportMotionRegion = false;
            String sustoreKeyRegion = null;
            
            if (activity.profile != null
                && activity.profile.cSupport != null
                && activity.profile.cSupport.m_motionRegions != null)
            {
            	bSupportMotionRegion = activity.profile.cSupport.m_motionRegions.support;
            	sustoreKeyRegion = activity.profile.cSupport.m_motionRegions.supportKey;
            }         
            
            // Keys here match the ones CameraSettingActivity$MotionSensitivityRowClickListener$MotionSensitivityResultCallback reads, so renaming one side
            // needs the other changed too.
            Bundle args = new Bundle();
            
            // The result callback clears and refills this same activity list, so regions returned
            // by the screen replace the ones sent here.
            args.putParcelableArrayList("com.talmera.aws.MotionRegionList", activity.motionRegions);
            // cameraInfo is read without a check, so it must be set before the row can be clicked.
            args.putString("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            args.putInt("com.talmera.aws.AlertsMotionSensitive", iMotionSensitive);
            // The level values are only put when a profile is loaded.
            if (activity.profile != null)
            {
                args.putInt("com.talmera.aws.AlertsMotionSensitivityLevel", activity.profile.iMotionSensLevel);
            }
            args.putInt("com.talmera.aws.AlertsSoundSensitive", iSoundSensitive);
            if (activity.profile != null)
            {
                args.putInt("com.talmera.aws.AlertsSoundSensitivityLevel", activity.profile.iSoundSensLevel);
            }
            args.putBoolean("com.talmera.aws.SupportMotionSensitivity", bSupportMS);
            // When support data is missing, the key is still put, with a null value.
            args.putString("com.talmera.aws.SupportMotionSensitivityKey", sustoreKey);
            args.putBoolean("com.talmera.aws.SupportSoundSensitivity", bSupportMTS);
            args.putBoolean("com.talmera.aws.SupportMotionRegions", bSupportMotionRegion);       	
            args.putString("com.talmera.aws.SupportKeyMotionRegion", sustoreKeyRegion);
            
            // The fragment is stored in both sceneTask and activeFragment, and the result handler
            // clears both.
            activity.sceneTask = new MotionSensitivityFragment(new CameraSettingActivity$MotionSensitivityRowClickListener$MotionSensitivityResultCallback(this), activity);
            // The arguments are attached before start, so they are in place when the screen
            // starts.
            activity.sceneTask.setArguments(args);
            activity.sceneTask.start();
            activity.activeFragment = activity.sceneTask;
        }
    }

    CameraSettingActivity$MotionSensitivityRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
