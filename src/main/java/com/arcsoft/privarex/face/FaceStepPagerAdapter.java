/*
 * Shows the registration steps as ViewPager pages, where each page is the step's own content view,
 * added to the pager when instantiated and removed when destroyed. The list passed in is kept as
 * the same reference, so pages follow that list. getCurrentStep maps the current index of
 * activity.pager back to a step.
 */
package com.arcsoft.privarex.face;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Represents the pager adapter to show face steps.
 */
public class FaceStepPagerAdapter extends PagerAdapter {

    /** The host activity */
    final FaceRegistrationActivity activity;

    /** The face steps */
    List<FaceStep> steps;

    /**
     * The list is raw, so its elements are only checked when read; a non-FaceStep element throws
     * ClassCastException in getStep or getCurrentStep.
     */
    public FaceStepPagerAdapter(FaceRegistrationActivity activity, List steps) {
        this.activity = activity;
        this.steps = steps;
    }

    /**
     * Returns -1 when the step is not in the list.
     */
    public int indexOfStep(FaceStep step) {
        return steps.indexOf(step);
    }

    public FaceStep getStep(int position) {
        return steps.get(position);
    }

    public FaceStep getCurrentStep() {
        // Positions match only when activity.pager is the pager using this adapter.
        int position = activity.pager.getCurrentItem();
        return steps.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(steps.get(position).getView());
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(steps.get(position).getView(), 0);
        return steps.get(position).getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches only its own
        // step's view.
        return view == object;
    }

}
