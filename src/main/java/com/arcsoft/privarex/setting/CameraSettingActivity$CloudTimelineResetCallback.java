/*
 * Completion callback for a timeline task started from the camera settings screen: it always hides
 * the progress indicator, then either resets the shared TimelineDataManager instance or shows the
 * msg_18 toast, depending only on the flag.
 */
package com.arcsoft.privarex.setting;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.TimelineCallback;
import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.account.TimelineTask;

final class CameraSettingActivity$CloudTimelineResetCallback implements TimelineCallback
{

    @Override
    public final void onComplete(TimelineTask task, boolean flag, int i)
    {
        // Dismissed before the branch, so the spinner goes away on success and on failure alike.
        activity.dismissProgress();
        // On success the timeline cache is reset so it will reload; on failure a toast is shown.
        if(flag)
            TimelineDataManager.getInstance().reset();
        else
            activity.showToastResId(R.string.msg_18);
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$CloudTimelineResetCallback(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
