/*
 * Group click handler for the snapshot list; returning true tells ExpandableListView that the
 * click is handled, so its default expand and collapse on header taps never runs.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Day headers are consumed, so the days stay expanded.
 */
class CameraSettingClipImagesActivity$DayHeaderClickListener implements ExpandableListView.OnGroupClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$DayHeaderClickListener(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
