/*
 * Dialog button handler whose click only dismisses the dialog passed to it; it changes no page or
 * camera state.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Closes the alert and does nothing else.
 */
class MainPhonePage$DismissAlertListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$DismissAlertListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
