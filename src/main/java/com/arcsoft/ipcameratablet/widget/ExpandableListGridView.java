/*
 * Whenever more than one column is set, the caller's adapter is wrapped in RowAdapter. RowAdapter
 * regroups each group's children into row items and builds one horizontal LinearLayout per row
 * from the source's child views. Every layout setter stores its value and then installs a fresh
 * wrapper, so the list is rebound at once. With one column, the caller's adapter goes straight to
 * the list. Cell clicks are wired inside getChildView and report source child positions, not row
 * positions.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * An expandable list whose groups (days) hold their children (clips) in rows of a set number of
 * columns. With one column it is a plain expandable list. With more, each list row holds up to that
 * many children side by side; tapping or long-pressing one of them reaches the child listeners with
 * that child's own view and position.
 */
public class ExpandableListGridView extends ExpandableListView implements AbsListViewExt {
    /**
     * setNumColumns keeps this at 1 or more, since RowAdapter divides child counts by it.
     */
    private int numColumns = 1;
    private int horizontalSpacing = 0;
    private int columnWidth = 0;
    private int stretchMode = GridView.STRETCH_COLUMN_WIDTH;
    /**
     * The caller's adapter, kept unwrapped so that a later setter can wrap it again.
     */
    private ExpandableListAdapter adapter;
    /**
     * Kept so that the cells built by RowAdapter can call it directly.
     */
    private OnChildClickListener childClickListener;

    public ExpandableListGridView(Context context) {
        super(context);
    }

    public ExpandableListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumColumns(int numColumns) {
        // A zero or negative count becomes 1.
        this.numColumns = Math.max(1, numColumns);
        applyAdapter();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        applyAdapter();
    }

    /**
     * The gap between two rows of children.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        // Uses the list divider, so the same gap also separates group rows.
        setDividerHeight(verticalSpacing);
    }

    /**
     * The width of a child when the columns are not stretched.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        applyAdapter();
    }

    /**
     * {@link GridView#STRETCH_COLUMN_WIDTH} shares the row's width out between the columns; any
     * other mode gives each child the column width.
     */
    public void setStretchMode(int stretchMode) {
        this.stretchMode = stretchMode;
        applyAdapter();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        this.adapter = adapter;
        applyAdapter();
    }

    @Override
    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
        // Also passed to the list itself, which calls it when there is one column and each row is
        // one child.
        super.setOnChildClickListener(listener);
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    /**
     * Binds the rows on screen again, after their items changed.
     */
    public void refreshViews() {
        // Rebinding makes RowAdapter build new row views.
        invalidateViews();
    }

    private void applyAdapter() {
        // Builds a new wrapper on each call, so it picks up the current column, spacing and
        // stretch settings.
        super.setAdapter(adapter == null || numColumns == 1 ? adapter : new RowAdapter(adapter));
    }

    /**
     * Shows the children of each group packed into rows of numColumns.
     */
    private final class RowAdapter implements ExpandableListAdapter {
        private final ExpandableListAdapter source;

        RowAdapter(ExpandableListAdapter source) {
            this.source = source;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the source, so the source's change notifications reach the list
            // without passing through the wrapper.
            source.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            source.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return source.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = source.getChildrenCount(groupPosition);
            // Rounds up: 7 children in 3 columns make (7 + 2) / 3 = 3 rows, and the last row holds
            // one child.
            return (count + numColumns - 1) / numColumns;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return source.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int rowPosition) {
            // A row's item is the first source child in that row.
            return source.getChild(groupPosition, rowPosition * numColumns);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return source.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int rowPosition) {
            // Row ids are just row numbers, which is why stable ids are not claimed.
            return rowPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return source.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(final int groupPosition, int rowPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // A new row and new cell views are made on every bind; convertView is never reused.
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            int count = source.getChildrenCount(groupPosition);
            int first = rowPosition * numColumns;
            for (int column = 0; column < numColumns; column++) {
                final int childPosition = first + column;
                // Stretching gives each cell zero width and equal weight, so the columns split the
                // row evenly. Otherwise each cell takes columnWidth pixels.
                LinearLayout.LayoutParams params = stretchMode == GridView.STRETCH_COLUMN_WIDTH
                        ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                        : new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
                if (column > 0) {
                    // Spacing goes on the left of every column except the first, so a row has
                    // numColumns − 1 gaps.
                    params.leftMargin = horizontalSpacing;
                }
                // With 5 children in 3 columns, row 1 covers positions 3 to 5, and position 5
                // becomes a blank placeholder.
                if (childPosition >= count) {
                    // Empty cells keep the last row's children at their column width.
                    row.addView(new View(getContext()), params);
                    continue;
                }
                final View cell = source.getChildView(groupPosition, childPosition,
                        childPosition == count - 1, null, row);
                final long id = source.getChildId(groupPosition, childPosition);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childClickListener != null) {
                            // Reports the source child position and id, the same values a
                            // one-column list would give.
                            childClickListener.onChildClick(ExpandableListGridView.this, cell, groupPosition,
                                    childPosition, id);
                        }
                    }
                });
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The list's long-click listener is read at press time, so a listener set
                        // later still applies. The position passed is the child's position within
                        // its group, not a list position.
                        OnItemLongClickListener listener = getOnItemLongClickListener();
                        return listener != null && listener.onItemLongClick(ExpandableListGridView.this, cell,
                                childPosition, id);
                    }
                });
                row.addView(cell, params);
            }
            return row;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int rowPosition) {
            // Rows report themselves as not selectable, so taps reach listeners through each
            // cell's own handlers set in getChildView.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return source.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return source.isEmpty();
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            source.onGroupExpanded(groupPosition);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            source.onGroupCollapsed(groupPosition);
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // Combined ids pass straight through, built from the row number as the child id.
            return source.getCombinedChildId(groupId, childId);
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return source.getCombinedGroupId(groupId);
        }
    }
}
