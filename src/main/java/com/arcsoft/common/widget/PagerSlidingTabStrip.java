/*
 * Keeps a row of equal-width tabs in step with a ViewPager: setViewPager builds one TextView per
 * adapter page and installs its own page change listener, which stores the selected page in
 * current, redraws, and forwards every event to the listener set here. onDraw reads current to
 * paint a line under that tab, and a tab's click calls setCurrentItem, whose selection comes back
 * through the same listener.
 */
package com.arcsoft.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a {@link ViewPager}, one per page with the page's title; a tap shows that
 * page and a line marks the page shown. It takes the pager's page change listener over and passes
 * the changes on to the one set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int current = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the tab row to the strip's width, so the weight-1 tabs
        // share that width instead of collapsing.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator line would never be
        // drawn.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(0xFF33B5E5);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener already on the pager; the wrapper reads listener on each
        // event, so setOnPageChangeListener works whether it is called before or after this.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // Clearing first lets setViewPager run again without doubling the tabs; the pager must
        // already have an adapter.
        tabs.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Set after the tabs exist, so the line starts under the page already showing.
        current = pager.getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            int height = (int) (3 * getResources().getDisplayMetrics().density);
            // The line is 3dp high on the strip's bottom edge, for example 6 pixels at density 2,
            // and spans the tab; with no tab at current, getChildAt gives null and nothing is
            // drawn.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicator);
        }
    }
}
