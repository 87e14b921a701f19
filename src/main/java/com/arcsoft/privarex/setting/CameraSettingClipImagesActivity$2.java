package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Day headers are consumed, so the days stay expanded.
 */
class CameraSettingClipImagesActivity$2 implements ExpandableListView.OnGroupClickListener {
    final CameraSettingClipImagesActivity activity;

    CameraSettingClipImagesActivity$2(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
