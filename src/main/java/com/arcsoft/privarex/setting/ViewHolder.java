/*
 * Holds a SettingListAdapter row's title, subtitle, summary, checkbox and cover views, plus its
 * owning adapter.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView subtitleView;
	TextView summaryView;
	CheckBox checkBox;
	View coverView;
	
	final SettingListAdapter adapter;

    ViewHolder(SettingListAdapter adapter) {
        this.adapter = adapter;
    }
}
