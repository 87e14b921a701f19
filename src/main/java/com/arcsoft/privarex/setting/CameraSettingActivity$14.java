package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the video quality dialog unless its row is busy with an operation.
 */
class CameraSettingActivity$14 implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$14(CameraSettingActivity arg0) {
        this.activity = arg0;
    }

    @Override
    public void onClick(View arg1) {
        if(this.activity.videoQualityItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        this.activity.showVideoQualityDialog();
    }
}
