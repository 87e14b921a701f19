/*
 * Clears the selection from the select dialog by dismissing the dialog and closing the menu, since
 * hiding the menu empties the selected list and notifies onMenuClosed.
 */
package com.arcsoft.privarex.ui;

import android.view.View;

class DeselectAllClickListener implements View.OnClickListener {
    final VideoMultiSelectBar owner;

    DeselectAllClickListener(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.selectDialog) {
            owner.selectDialog.dismiss();
        }
        owner.closeMenu();
        if (owner.selectionCallback != null) {
            owner.selectionCallback.onListChanged();
        }
    }
}
