/*
 * Contract that a MultiSelectMenu calls on its list: hasItems and isAllSelected are read back, and
 * the other methods act on the list or report mode changes.
 */
package com.arcsoft.privarex.ui;

/**
 * The list behind a MultiSelectMenu: it selects or clears all items, tells whether it has items
 * and whether all are selected, deletes the selected ones, and hears when select mode starts and
 * ends.
 */
public interface ExportListener {
    void selectAll();

    void unselectAll();

    boolean hasItems();

    boolean isAllSelected();

    void deleteSelected();

    void onEnterSelectMode();

    void onExitSelectMode();
}
