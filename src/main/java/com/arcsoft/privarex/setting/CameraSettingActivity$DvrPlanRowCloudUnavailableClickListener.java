/*
 * A click handler whose whole response to a tap is the cloud_invalid toast, shown through
 * DeviceUtils with the owning activity as context.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

final class CameraSettingActivity$DvrPlanRowCloudUnavailableClickListener implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        // Only a toast is shown here; nothing else is opened.
        DeviceUtils.showToast(activity, R.string.cloud_invalid);
    }

    /**
     * Used only as the Context for the toast.
     */
    final CameraSettingActivity activity;

    CameraSettingActivity$DvrPlanRowCloudUnavailableClickListener(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
