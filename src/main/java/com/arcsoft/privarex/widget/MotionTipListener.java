/*
 * Each callback receives the dialog so the handler can dismiss it.
 */
package com.arcsoft.privarex.widget;

/**
 * Receives the choice made in a MotionTipDialog.
 */
public interface MotionTipListener {
    void onDisableRegion(MotionTipDialog dialog);

    void onEnableRegion(MotionTipDialog dialog);

    void onCancel(MotionTipDialog dialog);
}
