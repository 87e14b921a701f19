/*
 * Cancel handler for the exit dialog: it dismisses the dialog and leaves the page and app running,
 * whatever button index is passed.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog, with no further action.
 */
class MainPhonePage$ExitCancelButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$ExitCancelButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
