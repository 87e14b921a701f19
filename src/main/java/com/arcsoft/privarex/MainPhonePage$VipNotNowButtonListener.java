/*
 * Negative button of showVipPrompt. showVipNoProblem then puts its own dialog into the page's
 * currentDialog slot through showDialog.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the first VIP dialog, then shows the follow-up message.
 */
class MainPhonePage$VipNotNowButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$VipNotNowButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.page.showVipNoProblem();
    }
}
