/*
 * visible is true when the controls are to be shown and false when they are to be hidden.
 */
package com.arcsoft.privarex.widget;

/**
 * Told when the player's controls are to be shown or hidden.
 */
public interface ControlsVisibilityListener {
    void onStateChanged(boolean visible);
}
