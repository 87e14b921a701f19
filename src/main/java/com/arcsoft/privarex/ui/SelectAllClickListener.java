/*
 * Handles select all in the select dialog: dismisses the dialog and, only when a selection
 * callback exists, empties the selection before asking the callback to select everything.
 */
package com.arcsoft.privarex.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final VideoMultiSelectBar owner;

    SelectAllClickListener(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectDialog != null) {
            owner.selectDialog.dismiss();
        }
        if (owner.selectionCallback != null) {
            owner.selectedVideos.clear();
            owner.selectionCallback.onSelectAll();
        }
    }
}
