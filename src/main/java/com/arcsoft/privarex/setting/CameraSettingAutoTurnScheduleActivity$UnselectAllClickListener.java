/*
 * Unselect-all entry of the delete-mode popup. It clears every row's flag, restores the normal top
 * bar and the add layout, turns deleteMode off, zeroes selectedCount, refreshes the rows and
 * closes selectDialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.xmpp.ScheduleInfo;

/**
 * "Unselect all": clears every row and leaves delete mode entirely, not just the selection.
 */
class CameraSettingAutoTurnScheduleActivity$UnselectAllClickListener implements View.OnClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$UnselectAllClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public void onClick(View v) {
        // Every row is cleared, not only the counted ones, so the flags and the count agree at
        // zero.
        for (int i = 0; i < this.activity.scheduleList.size(); i++) {
            this.activity.scheduleList.get(i).setSelected(false);
        }

        this.activity.normalTopBar.setVisibility(View.VISIBLE);
        this.activity.deleteStateTopBar.setVisibility(View.GONE);
        this.activity.addLayout.setVisibility(View.VISIBLE);
        this.activity.deleteMode = false;

        // Resets to zero to match the cleared flags, so a later long-press starts counting from
        // one.
        this.activity.selectedCount = 0;
        this.activity.scheduleAdapter.notifyDataSetChanged();
        this.activity.selectDialog.dismiss();
    }
}
