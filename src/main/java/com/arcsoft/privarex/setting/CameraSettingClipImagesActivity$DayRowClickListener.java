/*
 * Child click handler for the snapshot list; it returns false, which reports the click as not
 * handled, so ExpandableListView goes on with its default item handling.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * A day's row holds its own list of snapshots, which handles the taps on them; the row itself
 * does nothing.
 */
class CameraSettingClipImagesActivity$DayRowClickListener implements ExpandableListView.OnChildClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$DayRowClickListener(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
