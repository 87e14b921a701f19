package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The back title: returns the schedule list to the caller and closes the screen.
 */
class CameraSettingAutoTurnScheduleActivity$1 implements View.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$1(CameraSettingAutoTurnScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendResult();
        activity.finish();
    }
}
