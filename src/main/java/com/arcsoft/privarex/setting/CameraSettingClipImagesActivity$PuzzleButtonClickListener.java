/*
 * Opens CameraSettingClipImagesPuzzleActivity, passing the activity's deviceSrc under the source
 * key. It uses startActivity rather than startActivityForResult, so no result comes back here.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

/**
 * The puzzle button opens the collage screen for this camera's snapshots.
 */
class CameraSettingClipImagesActivity$PuzzleButtonClickListener implements View.OnClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$PuzzleButtonClickListener(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CameraSettingClipImagesPuzzleActivity.class);
        intent.putExtra("com.talmera.aws.src", activity.deviceSrc);
        activity.startActivity(intent);
    }
}
