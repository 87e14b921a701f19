/*
 * Dialog button handler used as the cancel action when a camera removal is confirmed; a click only
 * dismisses the dialog passed to it.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class MainPhonePage$DismissDialogListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$DismissDialogListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
