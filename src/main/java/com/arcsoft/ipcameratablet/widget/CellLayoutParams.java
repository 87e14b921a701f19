/*
 * Holds a child's grid position and its computed pixel box. index, row and column must be set
 * before layout() runs; layout() then fills in width, height, left and top.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Where a child of a {@link CellLayout} sits: its adapter index, its grid row and column, and the
 * pixel box that {@link #layout} works out from the cell size, the spacing and the grid origin.
 */
public class CellLayoutParams extends ViewGroup.LayoutParams {
    int index;
    int row;
    int column;
    int left;
    int top;

    public CellLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public CellLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    /**
     * Sizes this child to one cell and places it at its row and column, counted from the grid
     * origin (originX, originY) with the given gaps between cells.
     */
    void layout(int cellWidth, int cellHeight, int horizontalSpacing, int verticalSpacing, int originX, int originY) {
        width = cellWidth;
        height = cellHeight;
        // Example: cellWidth 100, horizontal spacing 10, originX 20 and column 2 give left = 20 +
        // 2 × 110 = 240.
        left = originX + column * (cellWidth + horizontalSpacing);
        top = originY + row * (cellHeight + verticalSpacing);
    }
}
