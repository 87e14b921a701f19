/*
 * Implemented by whoever opens a TextInputView; each tap on done or cancel ends in one of these
 * two calls.
 */
package com.arcsoft.privarex.videoedit;

/**
 * Callback for TextEditView results.
 */
public interface TextInputListener {

    /**
     * Receives the entered text; "" means the text frame was removed.
     */
    public abstract void onDone(String s);

    public abstract void onCancel();
}
