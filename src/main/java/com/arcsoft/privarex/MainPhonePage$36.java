package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then runs the page's VIP confirmation step.
 */
class MainPhonePage$36 implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$36(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.page.onVipPromptConfirmed();
    }
}
