/*
 * onListTypeChanged fires only when the type really changes, and onRefresh only when a refresh
 * starts rather than repeats.
 */
package com.arcsoft.privarex.widget;

/**
 * Told by a camera list when the user picks the large (1) or small (0) list type in its pull-down
 * header, and when a pull asks for a refresh.
 */
public interface CameraListListener {
    void onListTypeChanged(int listType);

    void onRefresh();
}
