/*
 * Callback carrying a view's new and old width and height after a resize.
 */
package com.arcsoft.privarex.widget;

/**
 * Told a view's new size with the size before it, to tell whether the soft keyboard has been shown
 * or hidden.
 */
public interface SoftKeyboardListener {
    void onSoftKeyboardChanged(int w, int h, int oldW, int oldH);
}
