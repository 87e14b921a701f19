/*
 * Forwards a click on the more button to the activity, which builds and shows the menu. The
 * listener keeps no state beyond the activity it was built with.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Shows the extra menu anchored to the clicked view.
 */
class CameraSettingActivity$MoreButtonClickListener implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
    	activity.showMoreMenu(view);
    }

    CameraSettingActivity$MoreButtonClickListener(CameraSettingActivity cameraSettingActivity)
    {
        activity = cameraSettingActivity;
    }

    final CameraSettingActivity activity;
}
