/*
 * Draws an extra header view over an ExpandableListView without adding it as a child. onMeasure
 * sizes the header to the full width and onLayout places it. updatePinnedHeader binds it through
 * the adapter and slides it up as the next group's row meets it. dispatchDraw then draws it after
 * the list rows. headerVisible is the state shared between positioning and drawing.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins a header for the group at the top of the list while its
 * children scroll under it; the next group's row pushes it up. The header view is set with
 * setPinnedHeaderView, filled by the PinnedHeaderAdapter, and moved by updatePinnedHeader, which
 * the list's scroll listener calls with the first visible position.
 */
public class PinnedHeaderExpandaleListView extends ExpandableListView {
    private View headerView;
    private boolean headerVisible;
    private boolean enforceHideHeader;

    public PinnedHeaderExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null removes the pinned header.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        headerVisible = false;
        // A new header needs measuring, so a layout pass is requested, and that pass also
        // positions it through onLayout.
        requestLayout();
    }

    /**
     * While set, the pinned header is not drawn, for example while a pull-down header is shown.
     */
    public void setEnforceHideHeader(boolean hide) {
        enforceHideHeader = hide;
        // postInvalidate allows this to be called from any thread.
        postInvalidate();
    }

    public void updatePinnedHeader(int firstVisibleItem) {
        if (headerView == null || !(getExpandableListAdapter() instanceof PinnedHeaderAdapter)) {
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        // A collapsed group has no children under it, so no header is pinned. A position outside
        // any group yields group -1.
        headerVisible = group >= 0 && isGroupExpanded(group);
        if (headerVisible) {
            ((PinnedHeaderAdapter) getExpandableListAdapter()).bindHeader(headerView, group, 255);
            int headerHeight = headerView.getMeasuredHeight();
            int top = 0;
            // The row of the next group pushes the header up once it reaches it.
            int nextGroup = getFlatListPosition(getPackedPositionForGroup(group + 1));
            // getChildAt takes an index among the visible rows, so the flat position is made
            // relative to the first visible one; the result is null when the next group is off
            // screen. For example, a header 60 tall and a next row with top 40 give top -20, so
            // the header sits 20 px above the list.
            View next = getChildAt(nextGroup - firstVisibleItem);
            if (next != null && next.getTop() < headerHeight) {
                top = next.getTop() - headerHeight;
            }
            headerView.layout(0, top, headerView.getMeasuredWidth(), top + headerHeight);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Uses the full list width and the height the header asks for, so its measured size is
            // known before layout.
            headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // Resets the header to the top first, then updatePinnedHeader may push it up.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible && !enforceHideHeader) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
