/*
 * Keeps a horizontal scroll offset in which page i starts at x = i × width. A finger drag in
 * onTouchEvent moves the offset directly; otherwise a Scroller, started by snapToPage and advanced
 * each frame by computeScroll, animates it. onInterceptTouchEvent takes a gesture away from the
 * children once it moves past the touch slop. On release, either the fling speed or the nearest
 * page chooses where to snap. Only snapToPage and the clamp in onLayout set currentPage.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side as pages, each one as wide and high as this layout, and moves
 * between them by horizontal swipes or by the page methods. The page listener hears every page
 * change. A touch that starts on a settings switch is left to the switch and never pages.
 */
public class ScrollLayout extends ViewGroup {
    /** A fling faster than this, in pixels per second, moves one page whatever the distance. */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Animates snaps. While it runs, a new touch is taken from the children and stops it.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Created at the first handled event of a gesture and recycled at the gesture's end.
     */
    private VelocityTracker velocityTracker;
    private int currentPage = 0;
    /**
     * The x of the last event used. Intercept and touch handling share it, so a drag continues
     * from where interception happened.
     */
    private float lastMotionX;
    private boolean dragging = false;
    /**
     * Set from outside for the current gesture. While it is set, neither intercept nor touch
     * handling moves the pages.
     */
    private boolean touchOnSettingsSwitch = false;
    private ExportListener pageListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageListener(ExportListener listener) {
        this.pageListener = listener;
    }

    /**
     * Marks the current touch as one on a settings switch, so it does not move the pages. The mark
     * is cleared when the touch ends.
     */
    public void setTouchOnSettingsSwitch(boolean touched) {
        this.touchOnSettingsSwitch = touched;
    }

    public boolean hasPrevious() {
        return currentPage > 0;
    }

    public boolean hasNext() {
        // False when there are no children, because getChildCount() - 1 is then -1.
        return currentPage < getChildCount() - 1;
    }

    public void previousPage() {
        if (hasPrevious()) {
            snapToPage(currentPage - 1);
        }
    }

    public void nextPage() {
        if (hasNext()) {
            snapToPage(currentPage + 1);
        }
    }

    /**
     * Scrolls to the page, clamped to the pages there are, and tells the listener.
     */
    public void snapToPage(int page) {
        // With no children, the clamp gives page 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // Example: width 800, page 2 and scrollX 900 give dx = 700. The duration is also 700, one
        // millisecond per pixel.
        int dx = page * getWidth() - getScrollX();
        if (dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
            invalidate();
        }
        // currentPage and the listener are updated at once, before the animation ends, and even
        // when the page does not change.
        currentPage = page;
        if (pageListener != null) {
            pageListener.onPageChanged(page);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Children get this layout's own measure specs, so each can be as large as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Slots follow the child index, so a GONE child leaves an empty page-wide gap.
                child.layout(i * width, 0, (i + 1) * width, height);
            }
        }
        // Keeps the page in range after children are removed.
        if (currentPage >= count) {
            currentPage = Math.max(0, count - 1);
        }
        // After a size change the current page is put back in view at once.
        if (scroller.isFinished()) {
            // Skipped while an animation runs, so a snap in progress is not cut short.
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps frames coming until the scroller reports that it has finished.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = event.getX();
                // A touch that lands during a snap animation is intercepted at once.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnSettingsSwitch && Math.abs(event.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                    // Moves the reference point to where interception happened, so the first drag
                    // step does not jump by the slop.
                    lastMotionX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                touchOnSettingsSwitch = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
        return dragging && !touchOnSettingsSwitch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchOnSettingsSwitch) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchOnSettingsSwitch = false;
            }
            // Returning false leaves the gesture to the switch; the flag clears when the gesture
            // ends.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a snap in progress so the finger takes over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward later pages.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                // Keeps the offset within the pages: with 3 pages 800 wide, between 0 and 1600.
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the same unit as SNAP_VELOCITY.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, which goes back a page.
                if (velocityX > SNAP_VELOCITY && hasPrevious()) {
                    snapToPage(currentPage - 1);
                } else if (velocityX < -SNAP_VELOCITY && hasNext()) {
                    snapToPage(currentPage + 1);
                } else {
                    // Otherwise the page that covers most of the view wins.
                    int width = getWidth();
                    // Example: width 800 and scrollX 1300 give (1300 + 400) / 800 = 2; scrollX
                    // 1100 gives 1.
                    snapToPage(width > 0 ? (getScrollX() + width / 2) / width : currentPage);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        // Consumes every event so the whole gesture keeps arriving here.
        return true;
    }
}
