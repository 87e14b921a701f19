/*
 * Negative choice of the bind-phone dialog: after dismissing, it nulls the page's bindPhoneDialog
 * field so that the field no longer refers to a closed dialog.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the bind-phone dialog and clears the page's reference to it.
 */
class MainPhonePage$BindPhoneLaterButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$BindPhoneLaterButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.bindPhoneDialog = null;
    }
}
