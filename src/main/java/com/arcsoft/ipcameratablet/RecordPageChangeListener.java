/*
 * Keeps activity.currentPage in step with the pager and, once scrolling settles, schedules message
 * 1 on the activity's handler after 100 ms.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.ViewPager;

public class RecordPageChangeListener implements ViewPager.OnPageChangeListener {
    final RecordedVideosWithModeActivityEx activity;

    public RecordPageChangeListener(RecordedVideosWithModeActivityEx activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;

        // Selecting a page drops any pending message 1; the idle state queues a new one.
        activity.handler.removeMessages(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // no scrolling
            activity.handler.removeMessages(1);
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
