/*
 * Select-all entry of the delete-mode popup: it flags every row, makes selectedCount equal to the
 * list size, rewrites the title and closes selectDialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.xmpp.ScheduleInfo;

/**
 * "Select all" in delete mode: marks every row and sets the count to the list size.
 */
class CameraSettingAutoTurnScheduleActivity$SelectAllClickListener implements View.OnClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$SelectAllClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < this.activity.scheduleList.size(); i++) {
            this.activity.scheduleList.get(i).setSelected(true);
        }
        // Assigned rather than incremented, so rows that were already picked are not counted
        // twice; with 5 rows and 2 picked, the count becomes 5.
        this.activity.selectedCount = this.activity.scheduleList.size();
        this.activity.titleView.setText(String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), new Object[]{"" + this.activity.selectedCount}));
        this.activity.scheduleAdapter.notifyDataSetChanged();
        // The dialog is closed only after the title and rows are updated.
        this.activity.selectDialog.dismiss();
    }
}
