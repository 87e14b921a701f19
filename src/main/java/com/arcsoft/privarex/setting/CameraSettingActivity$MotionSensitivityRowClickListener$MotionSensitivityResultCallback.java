/*
 * Applies what the motion sensitivity screen returns. It closes that screen, copies sensitivities,
 * levels and regions from the result bundle into the activity's profile and region list, refreshes
 * the region subtitle, and finally calls checkUpdateDialog. It reaches the activity through the
 * click listener that created it, so it shares sceneTask, profile and motionRegions with that
 * listener.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Receives the result of the motion sensitivity screen opened by CameraSettingActivity$MotionSensitivityRowClickListener and
 * copies it back into the activity's profile and region list.
 */
class CameraSettingActivity$MotionSensitivityRowClickListener$MotionSensitivityResultCallback implements SettingHost
{
    @Override
    public void onResult(Bundle bundle)
    {
        // Closes and forgets the screen first so a later click can open a fresh one.
        if (owner.activity.sceneTask != null)
        {
            owner.activity.sceneTask.close();
            owner.activity.sceneTask = null;
            owner.activity.activeFragment = null;
        }
        if (owner.activity.profile != null)
        {
            // Unlike the levels, both sensitivities are always overwritten: a missing key falls
            // back to 100 for motion and 50 for sound.
            owner.activity.profile.iMotionSensitivity = bundle.getInt("com.talmera.aws.AlertsMotionSensitive", 100);
            owner.activity.profile.iSoundSensitivity = bundle.getInt("com.talmera.aws.AlertsSoundSensitive", 50);
            
            // A default of -1 marks a level that was not returned; only positive levels overwrite
            // the profile.
            int motionSensLevel = bundle.getInt("com.talmera.aws.AlertsMotionSensitivityLevel", -1);
            int soundSensLevel = bundle.getInt("com.talmera.aws.AlertsSoundSensitivityLevel", -1);
            
            // For example, a returned level of 0 leaves the stored motion level unchanged, the
            // same as a missing one.
            if (motionSensLevel > 0)
            {
            	owner.activity.profile.iMotionSensLevel = motionSensLevel;
            }
            
            if (soundSensLevel > 0)
            {
            	owner.activity.profile.iSoundSensLevel = soundSensLevel;
            }
            
            ArrayList lr = bundle.getParcelableArrayList("com.talmera.aws.MotionRegionList");
            // The list is cleared even when the bundle carries no region list, so a missing list
            // leaves the regions empty.
            owner.activity.motionRegions.clear();
            if (lr != null)
            {
                owner.activity.motionRegions.addAll(lr);
            }
            
            owner.activity.updateMotionRegionSubtitle();
            
        }
        // This runs even when no profile is loaded, so the dialog check happens after every
        // result.
        owner.activity.checkUpdateDialog();
    }

    CameraSettingActivity$MotionSensitivityRowClickListener$MotionSensitivityResultCallback(CameraSettingActivity$MotionSensitivityRowClickListener owner)
    {
        this.owner = owner;
    }

    final CameraSettingActivity$MotionSensitivityRowClickListener owner;
}
