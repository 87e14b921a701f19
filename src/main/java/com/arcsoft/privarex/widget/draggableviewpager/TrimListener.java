/*
 * DraggableViewPager uses the counts, views and grid size to build and lay out a page, swapItems
 * after a drop, and releasePage when it turns away from a page.
 */
package com.arcsoft.privarex.widget.draggableviewpager;

import android.view.View;

/**
 * The adapter of a {@link DraggableViewPager}: pages of items laid out in a grid of rows and
 * columns, which the user may reorder.
 */
public interface TrimListener {
    int getPageCount();

    int getItemCount(int page);

    int getItemViewType(int page);

    View getView(int page, int position);

    Object getItem(int page, int position);

    int getRowCount();

    int getColumnCount();

    boolean hasStableIds();

    /**
     * from and to are positions on the page, not indexes in the whole list.
     */
    void swapItems(int page, int from, int to);

    void moveItemLeft(int page, int position);

    void moveItemRight(int page, int position);

    /**
     * The page is no longer shown; its item views may be let go.
     */
    void releasePage(int page);
}
