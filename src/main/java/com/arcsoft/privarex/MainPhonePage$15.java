package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog, with no further action.
 */
class MainPhonePage$15 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$15(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
