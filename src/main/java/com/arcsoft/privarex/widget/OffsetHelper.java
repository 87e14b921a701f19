/*
 * Two shift operations, one per axis, each applying a signed pixel offset to every child.
 */
package com.arcsoft.privarex.widget;

import android.view.ViewGroup;

/**
 * Moves all children of a view group by a number of pixels, the way the running Android version
 * needs it.
 */
interface OffsetHelper {
    void offsetChildrenVertically(ViewGroup vg, int offset);

    void offsetChildrenHorizontally(ViewGroup vg, int offset);
}
