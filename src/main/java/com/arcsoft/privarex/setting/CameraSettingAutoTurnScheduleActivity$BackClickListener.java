/*
 * Ties the schedule screen's back title to sendResult and then finish, in that order, because an
 * activity hands back the result that is set when finish runs.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The back title: returns the schedule list to the caller and closes the screen.
 */
class CameraSettingAutoTurnScheduleActivity$BackClickListener implements View.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$BackClickListener(CameraSettingAutoTurnScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendResult();
        activity.finish();
    }
}
