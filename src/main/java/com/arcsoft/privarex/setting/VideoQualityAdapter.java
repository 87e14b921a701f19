/*
 * Supplies the three quality labels, highest first, reusing the night vision list row layout and
 * its title view.
 */
package com.arcsoft.privarex.setting;

import android.widget.ArrayAdapter;

import com.talmera.aws.R;

/**
 * Rows of the video quality dialog: high, medium and low; row n is quality level 3 - n.
 */
class VideoQualityAdapter extends ArrayAdapter<String> {

    VideoQualityAdapter(CameraSettingActivity activity) {
        // Row 0 (high) maps to level 3 and row 2 (low) to level 1, so reordering these labels
        // changes the level chosen.
        super(activity, R.layout.camera_setting_night_vision_list_item, R.id.night_vision_tv_title, new String[] {
                activity.getString(R.string.setting_high), activity.getString(R.string.setting_medium), activity.getString(R.string.setting_low) });
    }
}
