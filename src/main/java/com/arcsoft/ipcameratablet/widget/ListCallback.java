/*
 * onStateChanged fires only when the group count differs from the previous count.
 * onRefreshCancelled fires only when a pull ends short of the refresh distance.
 */
package com.arcsoft.ipcameratablet.widget;

/**
 * Told by a {@link DateGroupAdapter} when the user pulls its list to refresh, lets go too early,
 * and when the number of date groups changes.
 */
public interface ListCallback {
    /**
     * The list was pulled far enough: load again, then call {@link DateGroupAdapter#stopRefresh}.
     */
    void onRefresh(DateGroupAdapter adapter);

    void onRefreshCancelled(DateGroupAdapter adapter);

    void onStateChanged(DateGroupAdapter adapter, int groupCount);
}
