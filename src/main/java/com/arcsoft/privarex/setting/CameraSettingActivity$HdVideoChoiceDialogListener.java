/*
 * Item handler for the HD video choice list. A tap only records the level and does not dismiss the
 * dialog, so nothing is sent before the confirm button.
 */
package com.arcsoft.privarex.setting;

import android.content.DialogInterface;

/**
 * The tapped list index is stored directly as hdVideoLevel, so list order must match the level
 * values.
 */
class CameraSettingActivity$HdVideoChoiceDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoChoiceDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, tapping the second entry gives which = 1, so hdVideoLevel becomes 1.
        this.activity.hdVideoLevel = which;
    }
}
