/*
 * Guards the night mode row. A selected nightModeItem means an operation is still pending, so the
 * failure message is shown and the dialog stays closed; otherwise the activity builds and shows
 * the dialog.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the night mode dialog unless the row has a pending operation.
 */
class CameraSettingActivity$NightModeRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$NightModeRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.nightModeItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        this.activity.showNightModeDialog();
    }
}
