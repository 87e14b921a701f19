/*
 * A plain FrameLayout with only a code constructor, so it cannot be inflated from XML.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame around one page of a pager: the page is its only child.
 */
public class OutlineContainer extends FrameLayout {
    public OutlineContainer(Context context) {
        super(context);
    }
}
