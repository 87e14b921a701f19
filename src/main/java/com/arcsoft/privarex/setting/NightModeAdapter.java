/*
 * Supplies the three localized night mode choices to a list dialog, reading the strings from the
 * activity once when the adapter is built.
 */
package com.arcsoft.privarex.setting;

import android.widget.ArrayAdapter;

import com.talmera.aws.R;

/**
 * Rows of the night mode dialog: off, on and auto; the row is the night vision value (0 to 2).
 */
class NightModeAdapter extends ArrayAdapter<String> {

    NightModeAdapter(CameraSettingActivity activity) {
        // The order off, on, auto is what makes a row position equal to a night vision value.
        super(activity, R.layout.camera_setting_night_vision_list_item, R.id.night_vision_tv_title, new String[] {
                activity.getString(R.string.setting_off), activity.getString(R.string.setting_on), activity.getString(R.string.setting_auto) });
    }
}
