/*
 * Handles the delete button of the confirmation dialog: dismisses the dialog and starts the cloud
 * delete of the current selection through the owner.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final VideoMultiSelectBar owner;

    DeleteConfirmClickListener(VideoMultiSelectBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteSelected();
    }
}
