/*
 * Broadcast receiver for the settings screen that dispatches on action name, ignoring case. Only
 * the firmware update action has an effect: it finishes the screen when the broadcast's src
 * matches this camera. Any other action, the face improve one included, does nothing.
 */
package com.arcsoft.privarex.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CameraSettingActivity$FirmwareUpdateReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        // A missing action is ignored.
        if(TextUtils.isEmpty(s))
        {
            return;
        } else
        {
            if(s.equalsIgnoreCase("com.talmera.aws.UpdateCameraFirmware"))
            {
                // A missing src extra gives null, and equalsIgnoreCase(null) returns false, so
                // such a broadcast does not close the screen.
                String src = intent.getStringExtra("com.talmera.aws.src");
                // This screen closes when a firmware update is broadcast for its own camera.
                if(activity.cameraInfo.getSrcId().equalsIgnoreCase(src))
                    activity.finish();
            } else
            if(s.equalsIgnoreCase("com.talmera.aws.updatefaceimprove"))
            {
            }
            return;
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$FirmwareUpdateReceiver(CameraSettingActivity settingactivity)
    {
    	super();
    	activity = settingactivity;
    }
}
