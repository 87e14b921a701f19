/*
 * Handles the rename row of the more popup: dismisses the popup first, then opens the rename
 * dialog for the first selected clip.
 */
package com.arcsoft.privarex.ui;

import android.view.View;
import android.widget.PopupWindow;

class RenameMenuClickListener implements View.OnClickListener {
    final VideoMultiSelectBar owner;
    final PopupWindow popupWindow;

    RenameMenuClickListener(VideoMultiSelectBar owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        owner.showRenameDialog();
    }
}
