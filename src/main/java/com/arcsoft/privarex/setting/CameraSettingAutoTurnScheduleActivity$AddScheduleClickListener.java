/*
 * Handles the add button of the auto-turn schedule screen. It resets the selected row marker, then
 * opens CameraSettingScheduleEditActivity with the camera's source id, the current schedule list
 * and the schedule type.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

class CameraSettingAutoTurnScheduleActivity$AddScheduleClickListener implements View.OnClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$AddScheduleClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public void onClick(View v) {
        // -1 tells onActivityResult to append the returned schedule rather than replace a row.
        this.activity.selectedPosition = -1;
        Intent intent = new Intent(this.activity, CameraSettingScheduleEditActivity.class);
        intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        // The full list is sent, so the editor can see every existing schedule.
        intent.putExtra("com.talmera.aws.ScheduleList", this.activity.scheduleList);
        intent.putExtra("com.talmera.aws.ScheduleType", this.activity.scheduleType);
        // Request code 0 is shared with row edits, so only selectedPosition tells the two apart.
        this.activity.startActivityForResult(intent, 0);
    }
}
