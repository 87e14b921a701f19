/*
 * Supplies pager pages from a list of RecordedVideosPage. Each page view is built on first use
 * with the activity's camera settings and refreshed every time it is attached. Tab titles and
 * icons depend on AppConfig.scheduleEnabled and manualEnabled; with both off, every title is empty
 * and every icon is 0. getItemPosition returns POSITION_NONE, so a data-set change makes the pager
 * rebuild all attached pages.
 */
package com.arcsoft.ipcameratablet;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.viewpagerindicator.IconPagerAdapter;
import com.arcsoft.privarex.ui.RecordedVideosPage;

import java.util.List;

public class RecordPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    final RecordedVideosWithModeActivityEx activity;
    public List<RecordedVideosPage> pages;
    
    public RecordPagerAdapter(RecordedVideosWithModeActivityEx activity, List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public void destroyItem(View container, int position, Object arg2) {
        ViewPager pager = (ViewPager)container;
        
        pager.removeView(pages.get(position).getPageView());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The view is created lazily and tagged with its position; an existing view only gets the
        // current camera id.
        if (pages.get(position).getPageView() == null){

            pages.get(position).createPage(activity.cameraSrc, activity.isCloud, activity.macId, true, activity.handler);
        
            pages.get(position).getPageView().setTag(Integer.valueOf(position));
        }
        else{
            pages.get(position).setCameraId(activity.macId);
        }

        // The refresh uses the mode mapped from activity.currentPage, not from this page's
        // position.
        pages.get(position).refreshItem(activity.mapPageToMode(activity.currentPage));
        
        ViewPager pager = (ViewPager)container;
        
        pager.addView(pages.get(position).getPageView());
        
        return pages.get(position).getPageView();
    }

    @Override
    public boolean isViewFromObject(View container, Object arg1) {
        // instantiateItem returns the page view itself, so the object and the view are compared by
        // identity.
        return container == arg1;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        if (AppConfig.scheduleEnabled || AppConfig.manualEnabled){
            switch (position){
            case 0:
                return activity.getString(R.string.record_all);
            case 1:
                return activity.getString(R.string.record_events);
            // With schedule enabled the third tab is schedule, otherwise it is manual; with both
            // flags on, the fourth tab is manual.
            case 2:
            {
                if (AppConfig.scheduleEnabled){
                    return activity.getString(R.string.record_schedule);
                }
                if (AppConfig.manualEnabled){
                    return activity.getString(R.string.record_manual);
                }
            }
            case 3:
                return activity.getString(R.string.record_manual);
            }
    
            return super.getPageTitle(position);
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    /**
     * Closes every page in activity.pages that already has a view. It iterates the activity's list
     * rather than this adapter's pages field.
     */
    public void refreshPageViews(){
        for(RecordedVideosPage page:activity.pages){
            if (page.getPageView() != null){
                page.close();
            }
        }
    }

    @Override
    public int getIconResId(int position) {
        if (!AppConfig.scheduleEnabled && !AppConfig.manualEnabled){
            return 0;
        }
        // Position 0 and any position past 3 get no icon (0); positions 2 and 3 follow the same
        // flag rules as the titles.
        switch(position){
        case 1:
            return R.drawable.d;
        case 2:
            if (AppConfig.scheduleEnabled){
                return R.drawable.r;
            }
            if (AppConfig.manualEnabled){
                return R.drawable.manual;
            }
        case 3:
            return R.drawable.manual;
        }

        return 0;
    }

}
