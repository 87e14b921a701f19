/*
 * Handles taps on the face manager row. A tap is refused while the row is selected and diverted to
 * an upgrade dialog when the camera's status check passes. Otherwise it opens a
 * CameraFaceManagerFragment for this camera's src id. The panel reports back through the nested
 * result callback, which closes it and clears the two fields set here.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;
import android.view.View;

/**
 * Opens the face manager panel unless the row is busy or the camera status is ok.
 */
class CameraSettingActivity$FaceManagerRowClickListener implements View.OnClickListener {
	final  CameraSettingActivity activity;
    CameraSettingActivity$FaceManagerRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A selected row means an operation is still running, so the tap is refused with a failure
        // message.
        if(this.activity.faceManagerItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }

        // When the status check passes, the upgrade dialog is shown and no panel is opened.
        if(this.activity.cameraInfo.isStatusOk()) {
            this.activity.showServiceUpgradeDialog();
            return;
        }

        // Carries only the src id, under the same key used for intent extras elsewhere on this
        // screen.
        Bundle v4 = new Bundle();
        v4.putString("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
        this.activity.viewHolder = new CameraFaceManagerFragment(new CameraSettingActivity$FaceManagerRowClickListener$FaceManagerResultCallback(this), this.activity);
        this.activity.viewHolder.setArguments(v4);
        this.activity.viewHolder.start();
        // activeFragment and viewHolder point at the same panel until the completion callback
        // clears both.
        this.activity.activeFragment = this.activity.viewHolder;
    }
}
