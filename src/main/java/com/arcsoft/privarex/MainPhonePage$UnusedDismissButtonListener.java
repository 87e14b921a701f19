/*
 * Dismisses the clicked dialog only. The page reference it keeps is never read, and no preference,
 * camera or dialog field of the page changes.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog and performs no other action.
 */
class MainPhonePage$UnusedDismissButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$UnusedDismissButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
