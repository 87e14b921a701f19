/*
 * Builds one TabTextView per adapter page in setViewPager, each with its page index as position,
 * inside a LinearLayout that the scroll view hosts. A tap, a pager page change or the initial
 * attach all go through setCurrentItem, which records selectedTabIndex, moves the pager, marks the
 * matching tab selected and redraws. onDraw then draws the underline under that tab, and onMeasure
 * recomputes maxTabWidth before each measure pass.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talmera.aws.R;

/**
 * A row of tabs, one per page of a ViewPager, with the page titles and, for an IconPagerAdapter,
 * their icons. Tapping a tab shows its page; the selected tab is underlined unless setDrawLine
 * turns the line off. While the indicator is disabled, taps are ignored. Page changes are passed
 * on to the listener set here, since the indicator is the pager's own listener.
 */
public class UnderlineTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The widest a tab may be, or 0 for no limit; narrower tabs are widened to it (TabTextView).
     */
    int maxTabWidth;

    /**
     * The tabs' parent; a child's index equals its position, which setCurrentItem and onDraw rely
     * on.
     */
    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    /**
     * The underline thickness in pixels, taken from resources.
     */
    private final int lineHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTabIndex;
    private boolean drawLine = true;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isEnabled()) {
                // Only tabs created in setViewPager get this listener, so the cast always sees a
                // TabTextView.
                setCurrentItem(((TabTextView) view).getPosition());
            }
        }
    };

    public UnderlineTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport mode stretches tabLayout to the scroll view's width when the tabs are
        // narrower than it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(getResources().getColor(R.color.clr_tab_underline));
        lineHeight = getResources().getDimensionPixelSize(R.dimen.tab_underline_height);
        // ViewGroups skip onDraw by default; this turns it back on so the underline can be drawn.
        setWillNotDraw(false);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces the pager's previous listener; setOnPageChangeListener here is how other
        // code still gets page events.
        pager.setOnPageChangeListener(this);
        PagerAdapter adapter = pager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        // Calling this again rebuilds every tab from the current adapter.
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TabTextView tab = new TabTextView(this, getContext());
            tab.position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            tab.setText(adapter.getPageTitle(i));
            int icon = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            if (icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            }
            // A width of 0 with weight 1 gives each tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // This selects the pager's current page and draws the underline without waiting for a page
        // change.
        setCurrentItem(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void setCurrentItem(int item) {
        selectedTabIndex = item;
        // When this changes the pager's page, the pager calls onPageSelected, which runs this
        // method again with the same item and then informs the listener.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With more than two tabs each may take 40% of the width, else half of it.
        int count = tabLayout.getChildCount();
        if (count > 1 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: an exact width of 1000 gives 400 with three or more tabs and 500 with two;
            // a single tab or an inexact width gives 0, meaning no limit.
            maxTabWidth = count > 2 ? (int) (width * 0.4f) : width / 2;
        } else {
            maxTabWidth = 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index outside the tabs, so no line is drawn before any
        // tabs exist.
        View tab = tabLayout.getChildAt(selectedTabIndex);
        if (drawLine && tab != null) {
            // The line spans the selected tab's left and right edges and the bottom lineHeight
            // pixels of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updating the selection first means the tabs already show the new page when the listener
        // is called.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
