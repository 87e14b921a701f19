/*
 * The row's selected state acts as the busy flag, the same rule used by the turn-off schedule and
 * Wi-Fi rows. A busy row only gets the failure message, and the other video quality listeners
 * handle the dialog's buttons.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * Opens the video quality dialog unless its row is busy with an operation.
 */
class CameraSettingActivity$VideoQualityRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$VideoQualityRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.videoQualityItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        this.activity.showVideoQualityDialog();
    }
}
