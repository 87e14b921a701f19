package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The title of the delete bar: opens the select all / select none popup.
 */
class CameraSettingAutoTurnScheduleActivity$3 implements View.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$3(CameraSettingAutoTurnScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSelectDialog();
    }
}
