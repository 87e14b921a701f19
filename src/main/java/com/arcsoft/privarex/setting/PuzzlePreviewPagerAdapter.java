package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page per image group. Pages come from the activity's prebuilt pageViews array, which must
 * have at least as many entries as imageGroups.
 */
class PuzzlePreviewPagerAdapter extends android.support.v4.view.at {

    final CameraSettingClipImagesPuzzleActivity activity;

    PuzzlePreviewPagerAdapter(CameraSettingClipImagesPuzzleActivity activity) {
        this.activity = activity;
    }

    public int b() {
        return this.activity.imageGroups.size();
    }

    public boolean a(View view, Object obj) {
        // The page view itself is used as the key object.
        return view == obj;
    }

    public void a(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView(this.activity.pageViews[position]);
    }

    public Object a(ViewGroup viewGroup, int position) {
        viewGroup.addView(this.activity.pageViews[position]);
        return this.activity.pageViews[position];
    }

    public int a(Object object) {
        // Always reporting that an item's position has changed makes the pager rebuild every page
        // whenever the data changes.
        return -2;
    }
}
