/*
 * Gets a toggle with the new portrait state, and a dismissal.
 */
package com.arcsoft.privarex;

public interface StateListener {
    void onToggle(boolean newPortraitState);
    void onDismiss();
}
