/*
 * Opens the confirmation for deleting the selected schedules. The work is done by the two button
 * listeners it attaches, and each of them gets this listener so it can reach the activity.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DialogBuilder;

/**
 * Delete button in delete mode: asks for confirmation and shows the current selectedCount. -1 and
 * -2 are the positive and negative dialog buttons.
 */
class CameraSettingAutoTurnScheduleActivity$DeleteClickListener implements View.OnClickListener {

    final CameraSettingAutoTurnScheduleActivity activity;

    CameraSettingAutoTurnScheduleActivity$DeleteClickListener(CameraSettingAutoTurnScheduleActivity cameraSettingAutoTurnScheduleActivity) {
        this.activity = cameraSettingAutoTurnScheduleActivity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every press, so nothing carries over from one confirmation to
        // the next.
        AlertDialog deleteDialog = DialogBuilder.newBuilder(this.activity).create();
        deleteDialog.setTitle(this.activity.getString(R.string.delete));
        // selectedCount is turned into a string and fills the first format slot; with three rows
        // picked, the message gets "3".
        deleteDialog.setMessage(String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_add_delete_confirm), new Object[]{"" + this.activity.selectedCount}));
        deleteDialog.setButton(-1, this.activity.getString(R.string.delete), new CameraSettingAutoTurnScheduleActivity$DeleteClickListener$ConfirmDeleteButtonListener(this));
        deleteDialog.setButton(-2, this.activity.getString(R.string.cancel), new CameraSettingAutoTurnScheduleActivity$DeleteClickListener$CancelDeleteButtonListener(this));
        deleteDialog.show();
    }
}
