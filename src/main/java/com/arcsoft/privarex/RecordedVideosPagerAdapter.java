/*
 * Feeds the recordings ViewPager from a list of RecordedVideosPage objects, one per tab.
 * instantiateItem builds a page's view the first time and afterwards points the existing page at
 * the activity's current macId. Both paths then refresh the page for its mode before adding the
 * view. destroyItem only detaches the view and keeps the page object, so the page and its view
 * survive for reuse. Titles and icons read the AppConfig flags on every call.
 */
package com.arcsoft.privarex;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pages are created on first use and reused afterwards; getItemPosition returns POSITION_NONE, so
 * every notify rebuilds all the items.
 */
public class RecordedVideosPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    final RecordedVideosWithModeActivity activity;
    public List<RecordedVideosPage> pages;

    /**
     * The list is stored by reference, so changes the caller makes to it show up in getCount and
     * the item lookups.
     */
    public RecordedVideosPagerAdapter(RecordedVideosWithModeActivity activity, List pages) {
        super();
        this.activity = activity;
        this.pages = pages;
    }

    /**
     * The page keeps its view after removal, so the next instantiateItem for this position takes
     * the reuse branch.
     */
    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager) collection).removeView(pages.get(position).getPageView());

    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * The returned object is the page view itself, which is what isViewFromObject compares
     * against.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        if (pages.get(position).getPageView() == null) {
            pages.get(position).createPage(activity.source, activity.isCloud, activity.macId, true, activity.handler);
            // The position tag is set only when the view is first created.
            pages.get(position).getPageView().setTag(position);
        } else {
            pages.get(position).setCameraId(activity.macId);
        }
        Log.i("RecordedVideosActivity", "instantiateItem: notifyRefresh");
        // This runs on both branches, so a reused page also reloads its items for the current
        // mode.
        pages.get(position).refreshItem(activity.getModeForPage(position));
        ((ViewPager) container).addView(pages.get(position).getPageView());
        return pages.get(position).getPageView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Titles are empty when no recording mode is enabled. Case 2 falls through to the manual title
     * when schedule is disabled.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (!(AppConfig.scheduleEnabled || AppConfig.manualEnabled || AppConfig.supportAlarmTab)) {
            return "";
        }
        switch (position) {
            case 0:
                return activity.getString(R.string.record_all);
            case 1:
                return activity.getString(R.string.record_events);
            case 2:
                if (AppConfig.scheduleEnabled) {
                    return activity.getString(R.string.record_schedule);
                }
            case 3:
                return activity.getString(R.string.record_manual);
            // Position 4 and above fall to PagerAdapter's default title, which is null.
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Iterates activity.pages rather than this adapter's list and closes only pages whose view
     * exists.
     */
    public void refreshPages() {
        for (RecordedVideosPage page : activity.pages) {
            if (page.getPageView() != null) {
                page.close();
            }
        }
    }

    /**
     * Mirrors getPageTitle, including the fallthrough at case 2; position 0 has no icon.
     */
    @Override
    public int getIconResId(int position) {
        if (!(AppConfig.scheduleEnabled || AppConfig.manualEnabled || AppConfig.supportAlarmTab)) {
            return 0;
        }
        switch (position) {
            case 1:
                return R.drawable.d;
            case 2:
                if (AppConfig.scheduleEnabled) {
                    return R.drawable.r;
                }
            case 3:
                return R.drawable.manual;
            // Position 0 and positions 4 and up have no icon.
            default:
                return 0;
        }
    }

}
