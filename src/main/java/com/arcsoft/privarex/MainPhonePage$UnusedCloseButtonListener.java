/*
 * Closes the dialog that delivered the click. The page's currentDialog reference is left as it is,
 * unlike the update dialog's listeners, which clear it.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog, with no further action.
 */
class MainPhonePage$UnusedCloseButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$UnusedCloseButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
