/*
 * Supplies the three localized HD video choices to a list dialog, using the night vision row
 * layout and title view, with strings read once at construction.
 */
package com.arcsoft.privarex.setting;

import android.widget.ArrayAdapter;

import com.talmera.aws.R;

/**
 * Rows of the HD video dialog: off, on and auto; the row is the HD video level (0 to 2).
 */
class HdVideoAdapter extends ArrayAdapter<String> {

    HdVideoAdapter(CameraSettingActivity activity) {
        // The order off, on, auto is what makes a row position equal to an HD video level.
        super(activity, R.layout.camera_setting_night_vision_list_item, R.id.night_vision_tv_title, new String[] {
                activity.getString(R.string.setting_off), activity.getString(R.string.setting_on), activity.getString(R.string.setting_auto) });
    }
}
