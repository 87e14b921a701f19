/*
 * Forwards each onSizeChanged from the view system to one optional listener, so a screen can react
 * when the layout's size changes.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, for example when the soft keyboard takes part of
 * the window.
 */
public class ResizedRelativeLayout extends RelativeLayout {

    /**
     * Told each new size with the size before it.
     */
    public interface OnResizeListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the callbacks off.
     */
    private OnResizeListener resizeListener;

    public ResizedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class handles the size first, then the listener is told.
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
