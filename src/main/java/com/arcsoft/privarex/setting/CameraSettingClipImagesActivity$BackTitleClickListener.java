/*
 * Ties the snapshot screen's back title to finish and does nothing else.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

/**
 * The back title closes the snapshot list.
 */
class CameraSettingClipImagesActivity$BackTitleClickListener implements View.OnClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$BackTitleClickListener(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
