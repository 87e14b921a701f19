/*
 * Stacks pages vertically. Each page is placed at its position times the pager's height, and
 * scrollY chooses which page shows. populate keeps the items list to the current page and its two
 * neighbours. A touch becomes a drag once it passes the touch slop. The release picks a target
 * page, setCurrentItem starts the Scroller, and computeScroll moves the view on each frame until
 * settle reports the end. Scroll position goes to onPageScrolled, and state changes go to
 * onPageScrollStateChanged.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A pager whose pages are stacked vertically: a ViewPagerAdapter supplies the pages, each as tall
 * as the pager, and a vertical swipe or fling moves to the page above or below. The current page
 * and its neighbours are kept; the adapter's data-set changes rebuild them. Page changes and
 * scroll states go to the OnPageChangeListener.
 */
public class VerticalViewPager extends ViewGroup {
    static final int[] LAYOUT_ATTRS = { android.R.attr.layout_gravity };

    /**
     * These raw values go to onPageScrollStateChanged. The state is dragging once a move passes
     * the slop, settling while the Scroller runs, and idle after settle.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Pages the adapter has instantiated, at most three and in no set order, with each position
     * appearing at most once.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private ViewPagerAdapter adapter;
    private PagerDataSetObserver observer;
    private OnPageChangeListener pageChangeListener;
    private VelocityTracker velocityTracker;
    private int curItem;
    /**
     * The page last reported as settled; settle hands the old value to onPageSettled.
     */
    private int settledItem;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * The finger's previous y, used to get each drag step. initialMotionY below keeps the down
     * position for the slop test.
     */
    private float lastMotionY;
    private float initialMotionY;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(ViewPagerAdapter newAdapter) {
        ViewPagerAdapter oldAdapter = adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
            // Must run before the adapter field is replaced, because destroyItems calls the
            // adapter held in that field.
            destroyItems();
        }
        adapter = newAdapter;
        curItem = 0;
        settledItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            // One observer is made and then reused for every later adapter.
            if (observer == null) {
                observer = new PagerDataSetObserver(this);
            }
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public ViewPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range requests are clamped. Example: with 5 pages, item 7 becomes 4 and -2
        // becomes 0.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        // Example: height 800 and item 2 give targetY 1600.
        int targetY = item * getHeight();
        if (smoothScroll) {
            // Animates from the current scroll over 400 ms; computeScroll drives the frames and
            // calls settle at the end.
            scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 400);
            setScrollState(SCROLL_STATE_SETTLING);
            invalidate();
        } else {
            scrollTo(0, targetY);
            settle();
        }
        // onPageSelected fires right away, even before a smooth scroll has finished; onPageSettled
        // comes only when the scroll stops.
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    /**
     * The adapter's data changed: pages it no longer has are dropped and the rest built again.
     */
    void dataSetChanged() {
        // Every page is destroyed and the window is built again around a clamped curItem. Example:
        // curItem 4 with the count shrunk to 3 becomes 2.
        destroyItems();
        if (adapter.getCount() == 0) {
            curItem = 0;
        } else if (curItem >= adapter.getCount()) {
            curItem = adapter.getCount() - 1;
        }
        populate();
        // Jumps without animation so the rebuilt current page is in view.
        scrollTo(0, curItem * getHeight());
    }

    private void destroyItems() {
        // startUpdate and finishUpdate wrap the destroy calls, as in populate.
        adapter.startUpdate(this);
        for (ItemInfo info : items) {
            adapter.destroyItem(this, info.position, info.item);
        }
        items.clear();
        adapter.finishUpdate(this);
    }

    /**
     * Keeps the pages next to the current one and creates the missing ones.
     */
    private void populate() {
        adapter.startUpdate(this);
        // Window of positions to keep. Example: curItem 0 with 5 pages keeps 0 to 1. With 0 pages,
        // last is -1, so everything is destroyed and nothing is created.
        int first = Math.max(0, curItem - 1);
        int last = Math.min(adapter.getCount() - 1, curItem + 1);
        // Walks backwards so that remove(i) does not shift entries not yet checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo info = items.get(i);
            if (info.position < first || info.position > last) {
                adapter.destroyItem(this, info.position, info.item);
                items.remove(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (findItem(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.item = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        ItemInfo current = findItem(curItem);
        if (current != null) {
            adapter.setPrimaryItem(this, curItem, current.item);
        }
        adapter.finishUpdate(this);
        // The window may have changed, so onLayout must place the pages again.
        requestLayout();
    }

    private ItemInfo findItem(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    /**
     * Finds the ItemInfo whose item the adapter says owns the view. Children it does not match are
     * left unplaced by onLayout.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.item)) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is forced to exactly the pager's inner size, so each page fills the pager.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = adapter != null ? infoForChild(child) : null;
            if (info != null) {
                // Pages are stacked one pager-height apart. Example: height 800 and position 3
                // give top 2400 plus the top padding.
                int top = info.position * height + getPaddingTop();
                child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        // After a size change, and only when no scroll is running, the current page is snapped
        // back to its new offset.
        if (changed && scroller.isFinished()) {
            scrollTo(0, curItem * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = initialMotionY = ev.getY();
                // A down during settling is taken by the pager, so the finger catches the moving
                // page rather than a child.
                return scrollState == SCROLL_STATE_SETTLING;
            case MotionEvent.ACTION_MOVE:
                // A vertical move past the slop takes the gesture away from the child. lastMotionY
                // is reset so the drag starts here without a jump.
                if (Math.abs(ev.getY() - initialMotionY) > touchSlop) {
                    lastMotionY = ev.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops any settling animation where it is, so the drag continues from the page's
                // current position.
                scroller.abortAnimation();
                lastMotionY = initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(ev.getY() - initialMotionY) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int maxY = (adapter.getCount() - 1) * getHeight();
                    // The finger moving up by d pixels scrolls down by d. The result is clamped to
                    // [0, maxY]; with 3 pages 800 high, maxY is 1600.
                    int y = (int) Math.max(0, Math.min(maxY, getScrollY() + lastMotionY - ev.getY()));
                    lastMotionY = ev.getY();
                    scrollTo(0, y);
                    reportScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. A negative value means the finger moved up,
                // towards the next page.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int height = Math.max(getHeight(), 1);
                int page = getScrollY() / height;
                float offset = (getScrollY() % height) / (float) height;
                // A fling goes on in its direction; a slow release snaps to the nearer page.
                int target;
                // Example: with scrollY 1000 and height 800, page is 1 and offset 0.25. A slow
                // release goes back to page 1, and a fast upward fling goes to 2. setCurrentItem
                // clamps a target past the last page.
                if (Math.abs(velocity) > minFlingVelocity) {
                    target = velocity < 0 ? page + 1 : page;
                } else {
                    target = offset > 0.5f ? page + 1 : page;
                }
                setCurrentItem(target, true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position, then either settles or asks for another
        // frame.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            reportScroll();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidate();
            }
        }
    }

    private void reportScroll() {
        int height = Math.max(getHeight(), 1);
        if (pageChangeListener != null) {
            // Example: scrollY 1000 and height 800 give position 1, offsetPixels 200 and offset
            // 0.25.
            int position = getScrollY() / height;
            int offsetPixels = getScrollY() % height;
            pageChangeListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
        }
    }

    private void settle() {
        setScrollState(SCROLL_STATE_IDLE);
        if (settledItem != curItem) {
            int previous = settledItem;
            settledItem = curItem;
            if (pageChangeListener != null) {
                // The listener gets the page that was left, not the new one.
                pageChangeListener.onPageSettled(previous);
            }
        }
    }

    private void setScrollState(int state) {
        // Only real changes are reported.
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewPagerLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewPagerLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ViewPagerLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewPagerLayoutParams();
    }
}
