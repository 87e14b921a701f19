/*
 * Positive button of the one-time prompt from showVipPrompt. The prompt closes first, then
 * onVipPromptConfirmed reveals and wires the VIP area.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then runs the page's VIP confirmation step.
 */
class MainPhonePage$VipGoLookButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$VipGoLookButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.page.onVipPromptConfirmed();
    }
}
