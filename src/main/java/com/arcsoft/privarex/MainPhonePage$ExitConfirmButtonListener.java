/*
 * Dismisses before calling exitApp(true), so the dialog is closed before the page starts exiting.
 * The button index is ignored.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and then exits the app with the flag set to true.
 */
class MainPhonePage$ExitConfirmButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$ExitConfirmButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.exitApp(true);
    }
}
