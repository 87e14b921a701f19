/*
 * Handles taps on the family row. While the row is selected, a tap only reports a failure.
 * Otherwise it logs an analytics event, replaces any held screen with a new FamilyManagerFragment
 * for this camera's src id, and records that screen as activeFragment. The nested result callback
 * later closes it and clears both fields.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Opens the family manager screen for this camera, or shows a failure while the row is selected.
 */
class CameraSettingActivity$FamilyRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if (activity.familyItem.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            IPCamApplication.getTracker().logEvent("1_Settings_EnterPrivateShare");
            
            // Any screen still held in dialogHelper is closed before being replaced, so only one
            // is ever kept open.
            if (activity.dialogHelper != null)
            {
                activity.dialogHelper.close();
                activity.dialogHelper = null;
            }
            // The callback receives this listener rather than the activity and reaches the
            // activity through its activity field.
            activity.dialogHelper = new FamilyManagerFragment(new CameraSettingActivity$FamilyRowClickListener$FamilyManagerResultCallback
                                                                       (this), activity);
            Bundle habdler = new Bundle();
            habdler.putString("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            // Arguments are attached before start(), in the same order the face manager row uses.
            activity.dialogHelper.setArguments(habdler);
            activity.dialogHelper.start();
            activity.activeFragment = activity.dialogHelper;
            
        }
    }

    CameraSettingActivity$FamilyRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
