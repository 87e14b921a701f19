/*
 * Lays out adapter items as a fixed grid of equal cells, two rows by two columns by default,
 * inside the view's own bounds with no scrolling. onMeasure sizes each cell to the app's video
 * aspect ratio and centres the grid, using either side padding or top and bottom offsets; it then
 * works out the spacing and measures the children. onLayout rebuilds the child views from the
 * adapter only while dataChanged is set, as setAdapter does. It reuses views by item and from a
 * recycle list, then places each child from its CellLayoutParams. Clicks reach AdapterView-style
 * listeners with the child's index.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.arcsoft.privarex.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CellLayout extends ViewGroup {
    private int defaultGapX = 24;
    private int defaultGapY = 24;
    private int defaultMargin = 40;

    private int cellWidth;
    private int cellHeight;

    private int startPadding;
    private int endPadding;

    private int topOffset;
    private int bottomOffset;

    private int rows = 2;
    private int columns = 2;

    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Maps each adapter item to the view built for it, so an item keeps its view across a data
     * change.
     */
    private HashMap<Object, View> viewsByItem = new HashMap<Object, View>();
    /**
     * Views that are no longer bound to an item. They are detached from this layout and offered as
     * convertView to items that have no view yet.
     */
    private ArrayList<View> recycledViews = new ArrayList<View>();

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
                // The AdapterView argument is null and the id is 0. The position is the adapter
                // index that onLayout stored in the child's params.
                itemClickListener.onItemClick(null, v, lp.index, 0);
            }
        }
    };
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
                itemLongClickListener.onItemLongClick(null, v, lp.index, 0);
            }
            // Returning false leaves the long click unconsumed, so the view can also receive a
            // normal click.
            return false;
        }
    };

    AdapterView.OnItemClickListener itemClickListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    private AbsListView.OnScrollListener scrollListener;

    int previousCount;
    int itemCount;
    private boolean portrait;

    boolean dataChanged;

    ListAdapter adapter;
    CellDataObserver dataSetObserver;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float density = context.getResources().getDisplayMetrics().density;
        // All constructors chain here, so the gaps become 12dp and the side margin 35dp. At
        // density 2 that is 24 and 70 pixels.
        defaultGapX = defaultGapY = (int) (12 * density);
        defaultMargin = (int) (35 * density);
    }

    public int getFirstVisiblePosition() {
        return 0;
    }

    public int getLastVisiblePosition() {
        return itemCount;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
        dispatchScroll();
    }

    void dispatchScroll() {
        if (scrollListener != null) {
            // Reports every child as visible: the child count is passed as both the visible count
            // and the total count, with a null view.
            scrollListener.onScroll(null, 0, getChildCount(), getChildCount());
        }

        onScrollChanged(0, 0, 0, 0);
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null && dataSetObserver != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);

        dataChanged = true;
        this.adapter = adapter;

        if (this.adapter != null) {
            // previousCount keeps the old count. dataChanged makes the next onLayout rebuild the
            // children for the new adapter.
            this.previousCount = itemCount;
            this.itemCount = adapter.getCount();
            this.dataSetObserver = new CellDataObserver(this);
            this.adapter.registerDataSetObserver(dataSetObserver);
        } else {
            itemCount = 0;
        }

        requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayoutParams(this.getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof CellLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new CellLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new CellLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Cell size comes from the given width and height, so both must be bounded; an UNSPECIFIED
        // mode throws.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED)
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");

        int rows = this.rows;
        int columns = this.columns;
        // Example with w=1280, h=720, gap 24 and margin 70: cellW = (1280-140-24)/2 = 558 and
        // cellH = (720-24)/2 = 348.
        int cellW = (w - defaultMargin * 2 - (columns - 1) * defaultGapX) / columns;
        int cellH = (h - (rows - 1) * defaultGapY) / rows;
        // width:height ratio of a cell
        int[] ratio = AppConfig.appMode.getVideoSize();
        // Full height wins only if a cell of that height fits the width and no positive topOffset
        // remains from an earlier measure; the grid is then centred across the width. Otherwise
        // the cell takes the full width and the grid is centred vertically. With a ratio of 16:9,
        // 16*348=5568 > 9*558=5022, so width wins: cellHeight = 558*9/16 = 313 and topOffset =
        // (720-626-24)/2 = 35.
        if ((ratio[0] * cellH <= ratio[1] * cellW) && topOffset <= 0) {
            this.cellHeight = cellH;
            this.cellWidth = ratio[0] * cellH / ratio[1];
            startPadding = endPadding = (int) ((w - this.cellWidth * columns - defaultGapX * (columns - 1)) / 2);
            bottomOffset = 0;
            topOffset = 0;
        } else {
            this.cellWidth = cellW;
            this.cellHeight = cellW * ratio[1] / ratio[0];
            bottomOffset = topOffset = (int) ((h - this.cellHeight * rows - defaultGapY * (rows - 1)) / 2);
            startPadding = endPadding = defaultMargin;
        }

        int cellWidth = this.cellWidth;
        int cellHeight = this.cellHeight;
        int startPadding = this.startPadding;
        int endPadding = this.endPadding;
        int topOffset = this.topOffset;
        int bottomOffset = this.bottomOffset;

        // In portrait the roles swap. Rows run across the width and columns down the height, so
        // padding and offsets trade places in the spacing and in measureChild.
        portrait = h > w;

        int rowDiv = rows - 1;
        int columnDiv = columns - 1;
        if (portrait) {
            verticalSpacing = (h - startPadding - endPadding - columns * cellHeight) / (columnDiv);

            int sbSpacing = w - topOffset - bottomOffset;

            sbSpacing -= rows * cellWidth;
            if (rowDiv > 0)
                sbSpacing /= rowDiv;
            else
                sbSpacing = 0;
            horizontalSpacing = sbSpacing;
        } else {
            // In the landscape example, (1280-70-70-2*558)/1 = 24 pixels between columns.
            horizontalSpacing = (w - startPadding - endPadding - columns * cellWidth) / (columnDiv);

            int sbSpacing = h - topOffset - bottomOffset;

            sbSpacing -= rows * cellHeight;
            // In the landscape example, (720-35-35-2*313)/1 = 24 pixels between rows; a single row
            // gives 0.
            if (rowDiv > 0)
                sbSpacing /= rowDiv;
            else
                sbSpacing = 0;
            verticalSpacing = sbSpacing;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child);
        }

        setMeasuredDimension(w, h);
    }

    private void measureChild(View child) {
        int startPadding = this.startPadding;
        int topOffset = this.topOffset;
        int cellWidth = this.cellWidth;
        int cellHeight = this.cellHeight;

        CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();

        if(portrait) {
            lp.layout(cellWidth, cellHeight, horizontalSpacing, verticalSpacing, topOffset, startPadding);
        } else {
            lp.layout(cellWidth, cellHeight, horizontalSpacing, verticalSpacing, startPadding, topOffset);
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);

        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are rebuilt only after a data change. Every layout pass positions them.
        boolean rebuilt = dataChanged;
        if (dataChanged) {
            dataChanged = false;

            // Builds the item-to-view map for the new data. After the loop, the views still left
            // in viewsByItem belong to items that are gone.
            HashMap<Object, View> oldChildren = new HashMap<Object, View>(viewsByItem.size());

            boolean reused = false;
            for (int index = 0; index < itemCount; index++) {
                Object item = adapter.getItem(index);
                // A null item gets no view, but its index still counts, so its cell stays empty.
                if (item == null)
                    continue;

                View convertView = viewsByItem.remove(item);
                reused = false;

                // Only an item without a previous view takes a recycled view. reused marks that
                // this view is not attached yet.
                if (convertView == null && recycledViews.size() > 0) {
                    reused = true;
                    convertView = recycledViews.remove(0);
                }

                View view = adapter.getView(index, convertView, this);
                // The adapter made a new view, so it is attached with fresh params and listeners.
                // The unused convertView goes to the recycle list; it is removed first only if it
                // was still attached as this item's old view.
                if (convertView != view) {
                    if (ViewGroup.class.isInstance(view.getParent()))
                        ((ViewGroup) view.getParent()).removeView(view);

                    view.setLayoutParams(generateDefaultLayoutParams());
                    view.setOnClickListener(clickListener);
                    view.setOnLongClickListener(longClickListener);
                    addView(view);

                    if (convertView != null) {
                        if (!reused)
                            removeView(convertView);
                        recycledViews.add(convertView);
                    }
                } else if (reused) {
                    addView(convertView);
                }

                oldChildren.put(item, view);

                CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
                lp.index = index;
                // Placement is row by row: with 2 columns, index 3 goes to row 1, column 1.
                lp.row = index / columns;
                lp.column = index % columns;

                measureChild(view);
            }

            // Views of items no longer in the adapter are detached and kept for reuse.
            for (View oldView : viewsByItem.values()) {
                removeView(oldView);
                recycledViews.add(oldView);
            }
            viewsByItem.clear();

            viewsByItem = oldChildren;
        }

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
                int left = lp.left;
                int top = lp.top;
                int right = left + lp.width;
                int bottom = top + lp.height;

                child.layout(left, top, right, bottom);
            }

            // Listeners hear about the new child count only when the children were rebuilt in this
            // pass.
            if (rebuilt)
                dispatchScroll();
    }
}
