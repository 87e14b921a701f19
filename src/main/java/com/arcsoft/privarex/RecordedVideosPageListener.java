/*
 * Records the selected page on the activity and cancels any pending handler message 1. When paging
 * settles into the idle state, it posts message 1 after 100 ms.
 */
package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

public class RecordedVideosPageListener implements ViewPager.OnPageChangeListener {

    final RecordedVideosWithModeActivity activity;

    public RecordedVideosPageListener(RecordedVideosWithModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Removing first keeps at most one delayed message 1 queued.
        if (state == 0) {
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.handler.removeMessages(1);
    }

}
