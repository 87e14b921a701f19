package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the bind-phone dialog and clears the page's reference to it.
 */
class MainPhonePage$31 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$31(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.bindPhoneDialog = null;
    }
}
