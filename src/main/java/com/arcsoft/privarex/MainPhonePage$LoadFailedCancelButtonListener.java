/*
 * Cancel handler for the load-failed dialog: no reload is started, so the page keeps whatever
 * camera list it already shows.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Clears currentDialog after dismissing so later checks see that no dialog is showing.
 */
class MainPhonePage$LoadFailedCancelButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$LoadFailedCancelButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.page.currentDialog = null;
    }
}
