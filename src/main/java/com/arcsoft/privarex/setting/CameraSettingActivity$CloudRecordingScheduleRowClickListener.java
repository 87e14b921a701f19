/*
 * Handles a click on the cloud recording schedule row. Unless the row is busy, it turns each value
 * of the profile's cloud record schedule into a ScheduleInfo for this camera. It then opens the
 * schedule editor with the camera's src id, the cloud recording schedule type and that list. The
 * editor's result comes back to the activity with request code 0.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.esd.ValueInfo;

import java.util.ArrayList;

final class CameraSettingActivity$CloudRecordingScheduleRowClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        // A busy schedule item blocks opening the editor.
        if(activity.cloudRecordingScheduleItem.isSelected())
        {
            activity.showOperationFailed();
            return;
        }
        // Raw ArrayList of ScheduleInfo entries; it stays empty when the profile, the schedule or
        // its value list is null.
        ArrayList arraylist = new ArrayList();
        Intent intent;
        // With no profile or schedule, an empty list is passed and the editor opens anyway.
        if(activity.profile != null && activity.profile.cScheduleCloudRecord != null)
        {
            ValueInfo avalueinfo[] = activity.profile.cScheduleCloudRecord.valueList;
            if(avalueinfo != null)
            {
                int i = avalueinfo.length;

                for(int j = 0; j < i; j++)
                {
                    com.arcsoft.esd.ValueInfo valueinfo = avalueinfo[j];
                    // Each entry is converted with the camera info; the list has the same length
                    // and order as valueList.
                    arraylist.add(ScheduleInfo.fromValueInfo(valueinfo, activity.cameraInfo));
                }

            }
        }
        intent = new Intent(activity, CameraSettingScheduleActivity.class);
        intent.putExtra("com.talmera.aws.src", activity.cameraInfo.getSrcId());
        // The auto turn on/off listener uses the same extra keys but a different type value and a
        // different editor class.
        intent.putExtra("com.talmera.aws.ScheduleType", "com.talmera.aws.ScheduleCloudRecording");
        intent.putExtra("com.talmera.aws.ScheduleList", arraylist);
        activity.startActivityForResult(intent, 0);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$CloudRecordingScheduleRowClickListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
