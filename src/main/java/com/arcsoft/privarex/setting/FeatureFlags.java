/*
 * Supplies the two localized install mode strings to a list dialog, using the same row layout and
 * title view as the night vision dialog.
 */
package com.arcsoft.privarex.setting;

import android.widget.ArrayAdapter;

import com.talmera.aws.R;

/**
 * Rows of the install mode dialog: top mount and wall mount; row n is install position n + 1.
 */
class FeatureFlags extends ArrayAdapter<String> {

    FeatureFlags(CameraSettingActivity activity) {
        // The strings are read once from the activity when the adapter is built, so the row order
        // is fixed for the adapter's life.
        super(activity, R.layout.camera_setting_night_vision_list_item, R.id.night_vision_tv_title, new String[] {
                activity.getString(R.string.setting_install_mode_top), activity.getString(R.string.setting_install_mode_wall) });
    }
}
