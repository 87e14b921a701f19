/*
 * Passes each MotionEvent to the registered helpers before normal dispatch, and they cannot stop
 * it.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that shows each touch on it to its gesture helpers first, then dispatches it to its
 * children as usual.
 */
public class LayoutForTouch extends RelativeLayout {

    private final List<GestureHelper> helpers = new ArrayList<GestureHelper>();

    public LayoutForTouch(Context context) {
        super(context);
    }

    public LayoutForTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGestureHelper(GestureHelper helper) {
        // Null and duplicate helpers are ignored, so each helper is called once per event.
        if (helper != null && !helpers.contains(helper)) {
            helpers.add(helper);
        }
    }

    public void removeGestureHelper(GestureHelper helper) {
        helpers.remove(helper);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Iterates over a copy, so a helper may add or remove helpers inside its own callback
        // without a ConcurrentModificationException.
        for (GestureHelper helper : new ArrayList<GestureHelper>(helpers)) {
            helper.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
