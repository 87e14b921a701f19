package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Listener for the rotate image switch; confirmation goes through a dialog.
 */
class CameraSettingActivity$20 implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$20(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning rotation on is logged.
        if(isChecked == true) {
            IPCamApplication.getTracker().logEvent("1_Settings_RotateImage");
        }

        if(this.activity.rotateCanvasItem.isSelected()) {
            this.activity.handler.postDelayed(new CameraSettingActivity$20$1(this, isChecked), 50);
            return;
        }

        // Nothing is saved here; the dialog decides whether the rotation is applied.
        this.activity.showRotateDialog();
    }
}
