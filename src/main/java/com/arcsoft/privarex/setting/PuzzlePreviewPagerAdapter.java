/*
 * Pages a ViewPager over the activity's prebuilt pageViews. The page count comes from
 * imageGroups.size(), so pageViews needs an entry for every group index.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

class PuzzlePreviewPagerAdapter extends PagerAdapter {

    final CameraSettingClipImagesPuzzleActivity activity;

    PuzzlePreviewPagerAdapter(CameraSettingClipImagesPuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.imageGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView(this.activity.pageViews[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView(this.activity.pageViews[position]);
        return this.activity.pageViews[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 equals PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is removed
        // and instantiated again.
        return -2;
    }
}
