package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that closes the dialog and then exits the app with the flag set to true.
 */
class MainPhonePage$16 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$16(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.exitApp(true);
    }
}
