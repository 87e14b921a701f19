/*
 * Adds no behaviour to GridView. Only the two-argument inflation constructor exists, so code
 * cannot build it from a context alone.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of a screen that shows a header above it; the grid itself is a plain GridView.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
