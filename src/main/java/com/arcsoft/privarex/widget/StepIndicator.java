/*
 * Builds and recolours plain square views inside a caller's container to mark one page out of
 * several. setCount replaces all dots and clears the lit one. setSelected moves the light by
 * restoring the old dot, then colouring the new one. release detaches the container, so later
 * calls do nothing.
 */
package com.arcsoft.privarex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of dots in a container, one per page, with the current page's dot lit.
 */
public class StepIndicator {

    private final int colorSelected;
    private final int colorNormal;

    private ViewGroup container;
    /**
     * Index of the lit dot, or -1; it may hold a position without a dot, which is then never
     * coloured.
     */
    private int selected = -1;

    public StepIndicator(ViewGroup container) {
        this.container = container;
        colorSelected = 0xFFFFFFFF;
        colorNormal = 0x66FFFFFF;
    }

    /**
     * Dots in the colours of style, GREY: dark grey lit, light grey otherwise.
     */
    public StepIndicator(ViewGroup container, IndicatorStyle style) {
        this.container = container;
        colorSelected = 0xFF616161;
        colorNormal = 0xFFD6D6D6;
    }

    /**
     * Shows count dots, none lit.
     */
    public void setCount(int count) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        // Dots are 8 dp square with half a dot of margin on each side, so at a density of 2 each
        // dot is 16 px with 8 px on either side, 32 px per dot.
        int size = (int) (8 * container.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            dot.setBackgroundColor(colorNormal);
            container.addView(dot, params);
        }
        selected = -1;
    }

    /**
     * Lights the dot at position; a position without a dot lights none.
     */
    public void setSelected(int position) {
        if (container == null) {
            return;
        }
        // The old dot is reset first, so at most one dot is lit, even when the new position has no
        // dot.
        if (selected >= 0 && selected < container.getChildCount()) {
            container.getChildAt(selected).setBackgroundColor(colorNormal);
        }
        selected = position;
        if (position >= 0 && position < container.getChildCount()) {
            container.getChildAt(position).setBackgroundColor(colorSelected);
        }
    }

    /**
     * Removes the dots and lets go of the container.
     */
    public void release() {
        if (container != null) {
            container.removeAllViews();
            // After this every method returns at once, so a released indicator never touches the
            // views again.
            container = null;
        }
    }
}
