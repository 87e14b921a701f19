/*
 * Supplies the two anti-flicker frequency labels as a fixed list of strings, reusing the
 * night-vision row layout and its title text view for each row.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.talmera.aws.R;

/**
 * Rows of the anti-flicker dialog: 60 Hz and 50 Hz, in that order.
 */
class AntiFlickerAdapter extends ArrayAdapter<String> {

    AntiFlickerAdapter(Context context) {
        super(context, R.layout.camera_setting_night_vision_list_item, R.id.night_vision_tv_title, new String[] {
                context.getString(R.string.setting_anti_flicker_60hz), context.getString(R.string.setting_anti_flicker_50hz) });
    }
}
