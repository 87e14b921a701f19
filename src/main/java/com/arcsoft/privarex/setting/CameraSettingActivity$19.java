package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the night mode dialog unless the row has a pending operation.
 */
class CameraSettingActivity$19 implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$19(CameraSettingActivity activity) {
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
