/*
 * The intercept path and the touch path both go through allows. A blocked event is therefore
 * neither taken from the pager's children nor acted on by the pager. downX is recorded on each
 * down event and compared against on moves. setCurrentItem is not affected by either flag.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, for example while a menu over it is open, or only
 * toward the next page, for example while a setup step is not done; pages can still be changed
 * from code.
 */
public class CancelableViewPager extends ViewPager {
    private boolean canScroll = true;
    private boolean canNext = true;
    private float downX;

    public CancelableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Whether a swipe may bring the next page; swiping back to the previous page stays allowed.
     */
    public void setCanNext(boolean canNext) {
        this.canNext = canNext;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the pager's children.
        return allows(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allows(ev) && super.onTouchEvent(ev);
    }

    /**
     * Whether the pager may follow this touch: not at all while scrolling is off, and not a finger
     * moving left of where it went down (toward the next page) while the next page is locked.
     */
    private boolean allows(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // With canNext false and the finger down at x 300, a move to 250 is refused and a move to
        // 320 passes. Down and up events always pass.
        return canNext || action != MotionEvent.ACTION_MOVE || ev.getX() >= downX;
    }
}
