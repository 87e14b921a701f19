/*
 * Listens for camera results and, on result type 19, shows or hides the update badge on the camera
 * details row according to whether the camera can update now.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;

class CameraSettingActivity$CameraDetailsBadgeListener implements CameraInfoListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$CameraDetailsBadgeListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraResult(CameraInfo cam, int nType, Object extraData) {
        // Only result type 19 refreshes the update hint, and not while the activity is finishing.
        if (!this.activity.isFinishing() && nType == 19) {
            // The badge follows canUpdateNow each time, so a later result can hide it again.
            this.activity.cameraDetailsItem.setBadgeVisible(this.activity.cameraInfo.canUpdateNow());
        }
    }
}
