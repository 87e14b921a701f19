/*
 * Row click handler with the same busy check as the other setting rows: while the row is selected,
 * a tap only reports failure.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the HD video dialog unless the video format row is busy.
 */
class CameraSettingActivity$HdVideoRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$HdVideoRowClickListener(CameraSettingActivity activity) {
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
