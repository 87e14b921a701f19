/*
 * Closes the delete confirmation dialog from its cancel button, leaving the selection and the menu
 * as they were.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final VideoMultiSelectBar owner;

    CancelDialogClickListener(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
