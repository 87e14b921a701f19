/*
 * Handles the cancel button of the rename dialog: re-enables the dialog through DialogBuilder,
 * hides the soft keyboard opened for the name field, then dismisses without renaming.
 */
package com.arcsoft.privarex.ui;

import android.content.DialogInterface;
import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;

class RenameCancelListener implements DialogInterface.OnClickListener {
    final VideoMultiSelectBar owner;
    final View dialogView;

    RenameCancelListener(VideoMultiSelectBar owner, View dialogView) {
        this.owner = owner;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogBuilder.setDialogEnabled(dialog, true);
        DeviceUtils.hideKeyboard(owner.context, dialogView);
        dialog.dismiss();
    }
}
