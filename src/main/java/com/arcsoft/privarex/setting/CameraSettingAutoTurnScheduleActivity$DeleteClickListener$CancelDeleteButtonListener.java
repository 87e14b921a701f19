/*
 * Negative button of the dialog that DeleteClickListener builds; it only dismisses the dialog and
 * leaves deleteMode, selectedCount and the row flags as they are.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel of the delete confirmation: closes it and stays in delete mode with the selection kept.
 */
class CameraSettingAutoTurnScheduleActivity$DeleteClickListener$CancelDeleteButtonListener implements DialogInterface.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity$DeleteClickListener deleteClickListener;

    CameraSettingAutoTurnScheduleActivity$DeleteClickListener$CancelDeleteButtonListener(CameraSettingAutoTurnScheduleActivity$DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because nothing else changes, pressing delete again shows the same count.
        dialog.dismiss();
    }
}
