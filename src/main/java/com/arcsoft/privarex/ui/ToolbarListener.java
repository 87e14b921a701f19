/*
 * A callback contract with no state. Whoever owns the toolbar implements it and gets one call per
 * event, with a menu entry identified by an int item.
 */
package com.arcsoft.privarex.ui;

/**
 * Told what happens in the player's camera toolbar: a menu entry picked, back pressed, the bar
 * hidden (with whether playback goes on), the "more" menu's state changed, and a camera firmware
 * update asked for.
 */
public interface ToolbarListener {
    void onMenuSelected(int item);

    void onBack();

    void onHidden(boolean keepPlaying);

    void onMoreStateChanged();

    void onUpdateRequested();
}
