/*
 * Forwards a tap on the delete bar's title to the activity's showSelectDialog; the select-all and
 * unselect-all listeners later dismiss the activity's selectDialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The title of the delete bar: opens the select all / select none popup.
 */
class CameraSettingAutoTurnScheduleActivity$SelectionTitleClickListener implements View.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$SelectionTitleClickListener(CameraSettingAutoTurnScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSelectDialog();
    }
}
