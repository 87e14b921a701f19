/*
 * Opens CameraSettingTimezoneEditActivity with the camera's source id and, when a profile is
 * loaded, its sTimeZone; while timeZoneRow is selected, the activity's failure message appears
 * instead.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the time zone editor, or shows a failure while the row is selected.
 */
class CameraSettingActivity$TimeZoneRowClickListener implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        // The same selected-row rule guards the reboot, remove and rotate taps.
        if (activity.timeZoneRow.isSelected())
        {
            activity.showOperationFailed();
        }
        else
        {
            Intent intent = new Intent(activity, CameraSettingTimezoneEditActivity.class);
            intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
            if (activity.profile != null)
            {
                // The time zone extra is left out when no profile is loaded.
                intent.putExtra("com.talmera.aws.timezone", activity.profile.sTimeZone);
            }
            // Request code 0, as for the other settings screens, returns the editor's result to
            // this activity.
            activity.startActivityForResult(intent, 0);
        }
    }

    CameraSettingActivity$TimeZoneRowClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
