package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog and performs no other action.
 */
class MainPhonePage$19 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$19(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
