package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the HD video dialog unless the video format row is busy.
 */
class CameraSettingActivity$13 implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$13(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.videoFormatItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        this.activity.showHdVideoDialog();
    }
}
