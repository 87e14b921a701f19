/*
 * Shows one page of the adapter's items as children in a grid. A child's index is the item's
 * position on the page, and showPage replaces all children when the page changes. A
 * GestureDetector turns touches into taps, double taps, long presses and flings. onTouchEvent
 * finishes a drag when the finger lifts. fullScreenPosition and draggedPosition, each -1 when
 * unused, decide how onMeasure and onLayout size the children and which gestures are ignored.
 */
package com.arcsoft.privarex.widget.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.arcsoft.privarex.widget.draggableviewpager.listener.OnPageChangedListener;

/**
 * Shows one page of its adapter's items at a time, in a grid of the adapter's rows and columns.
 * A horizontal fling or {@link #scrollToNextPage()} turns the page. With dragging on, a long press
 * picks an item up and releasing it over another item of the page swaps the two. With double tap
 * on, a double tap shows an item alone over the whole pager, and another brings the grid back.
 */
public class DraggableViewPager extends ViewGroup {

    private TrimListener adapter;
    private OnPageChangedListener pageListener;
    private OnItemClickListener clickListener;
    private int currentPage = 0;
    private boolean dragEnabled = false;
    private boolean doubleTapFullScreen = false;
    private boolean pageAnimation = true;
    /**
     * Child index shown alone over the whole pager, or -1 for the grid. showPage resets it.
     */
    private int fullScreenPosition = -1;
    /**
     * Child index picked up by a long press, or -1. onTouchEvent clears it when the finger lifts.
     */
    private int draggedPosition = -1;
    private final GestureDetector gestures;

    public DraggableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets this view receive the rest of the gesture, so later
                // taps and flings are seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This is only called once no second tap follows, so a double tap never also
                // counts as a click.
                int position = positionAt(e.getX(), e.getY());
                if (position >= 0 && clickListener != null) {
                    clickListener.onItemClick(getChildAt(position), position, indexOf(position));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapFullScreen) {
                    return false;
                }
                // In full screen, a double tap anywhere leaves full screen; otherwise the tapped
                // item is shown alone.
                int position = fullScreenPosition >= 0 ? fullScreenPosition : positionAt(e.getX(), e.getY());
                if (position >= 0) {
                    fullScreenPosition = fullScreenPosition >= 0 ? -1 : position;
                    requestLayout();
                    if (clickListener != null) {
                        clickListener.onItemFullScreenChanged(getChildAt(position), position, indexOf(position),
                                fullScreenPosition >= 0);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e.getX(), e.getY());
                if (position < 0) {
                    return;
                }
                // The item is picked up only with dragging on and outside full screen, and is
                // shown at half opacity. The listener gets the long click either way.
                if (dragEnabled && fullScreenPosition < 0) {
                    draggedPosition = position;
                    getChildAt(position).setAlpha(0.5f);
                }
                if (clickListener != null) {
                    clickListener.onItemLongClick(getChildAt(position), position, indexOf(position));
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored during a drag, in full screen, or when more vertical than
                // horizontal. A leftward fling (negative velocityX) turns to the next page.
                if (draggedPosition >= 0 || fullScreenPosition >= 0 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    scrollToNextPage();
                } else {
                    scrollToPreviousPage();
                }
                return true;
            }
        });
    }

    public void setAdapter(TrimListener adapter) {
        this.adapter = adapter;
        currentPage = 0;
        // currentPage is already 0, so showPage releases no page here.
        showPage(0);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setItemDoubleClickFullScreenEnabled(boolean enabled) {
        doubleTapFullScreen = enabled;
    }

    public void setPageScrollAnimationEnabled(boolean enabled) {
        pageAnimation = enabled;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        pageListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // Requests out of range or for the page already shown are ignored, so turning past either
        // end does nothing.
        if (adapter != null && page >= 0 && page < adapter.getPageCount() && page != currentPage) {
            int old = currentPage;
            currentPage = page;
            // showPage gets the old page so the adapter can release it.
            showPage(old);
            if (pageListener != null) {
                pageListener.onPageChanged(this, page);
            }
        }
    }

    public boolean hasPreviousPage() {
        return currentPage > 0;
    }

    public boolean hasNextPage() {
        return adapter != null && currentPage < adapter.getPageCount() - 1;
    }

    public void scrollToPreviousPage() {
        setCurrentPage(currentPage - 1);
    }

    public void scrollToNextPage() {
        setCurrentPage(currentPage + 1);
    }

    public boolean isFullScreen() {
        return fullScreenPosition >= 0;
    }

    public void exitFullScreen() {
        if (fullScreenPosition >= 0) {
            int position = fullScreenPosition;
            fullScreenPosition = -1;
            requestLayout();
            if (clickListener != null) {
                clickListener.onItemFullScreenChanged(getChildAt(position), position, indexOf(position), false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drop is handled after the detector has seen the event. Cancel only restores opacity;
        // up over another item of the page swaps the two.
        if (draggedPosition >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int target = positionAt(event.getX(), event.getY());
            getChildAt(draggedPosition).setAlpha(1f);
            if (action == MotionEvent.ACTION_UP && target >= 0 && target != draggedPosition) {
                adapter.swapItems(currentPage, draggedPosition, target);
                // Builds the same page again so the swapped views are in their new cells; no page
                // is released since the page is the same.
                showPage(currentPage);
            }
            draggedPosition = -1;
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (adapter == null) {
            return;
        }
        // Integer cell size, so rows and columns must be non-zero. Example: width 1080 with 4
        // columns gives 270.
        int cellWidth = width / adapter.getColumnCount();
        int cellHeight = height / adapter.getRowCount();
        for (int i = 0; i < getChildCount(); i++) {
            boolean alone = i == fullScreenPosition;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(alone ? width : cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(alone ? height : cellHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int columns = adapter.getColumnCount();
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / adapter.getRowCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (fullScreenPosition >= 0) {
                // The other items turn INVISIBLE, which also keeps positionAt from finding them.
                child.setVisibility(i == fullScreenPosition ? VISIBLE : INVISIBLE);
                if (i == fullScreenPosition) {
                    child.layout(0, 0, r - l, b - t);
                    continue;
                }
            } else {
                child.setVisibility(VISIBLE);
            }
            // Row-major cell. Example: with 4 columns, child 5 is in column 1, row 1.
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Puts the current page's item views in place of those of the page shown before.
     */
    private void showPage(int previousPage) {
        removeAllViews();
        // New children always start in grid mode.
        fullScreenPosition = -1;
        if (adapter == null || adapter.getPageCount() == 0) {
            return;
        }
        if (previousPage != currentPage) {
            adapter.releasePage(previousPage);
        }
        for (int i = 0; i < adapter.getItemCount(currentPage); i++) {
            View item = adapter.getView(currentPage, i);
            // A view can have only one parent, so it is detached from its old one before being
            // added here.
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            addView(item);
        }
        if (pageAnimation) {
            // The whole pager fades in over 250 ms.
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(250);
            startAnimation(fade);
        }
    }

    /**
     * Returns the first visible child whose bounds hold the point, or -1.
     */
    private int positionAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private int indexOf(int position) {
        // Counts every earlier page as full. Example: 3 rows, 4 columns, page 2, position 5 gives
        // 29.
        return currentPage * adapter.getRowCount() * adapter.getColumnCount() + position;
    }
}
