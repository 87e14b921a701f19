package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * Cancel of the delete confirmation: closes it and stays in delete mode with the selection kept.
 */
class CameraSettingAutoTurnScheduleActivity$4$2 implements DialogInterface.OnClickListener {
    final CameraSettingAutoTurnScheduleActivity$4 deleteClickListener;

    CameraSettingAutoTurnScheduleActivity$4$2(CameraSettingAutoTurnScheduleActivity$4 deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
