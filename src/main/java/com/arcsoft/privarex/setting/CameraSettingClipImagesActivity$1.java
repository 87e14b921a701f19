package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The back title closes the snapshot list.
 */
class CameraSettingClipImagesActivity$1 implements View.OnClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$1(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
