/*
 * Closes the rating prompt and changes nothing else, so the RateInAmazon time that checkRateAmazon
 * stored when it showed the prompt keeps the next prompt a week away.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

/**
 * Dialog button that only closes the dialog, with no further action.
 */
class MainPhonePage$RateLaterButtonListener implements DialogInterface.OnClickListener {
    final MainPhonePage page;

    MainPhonePage$RateLaterButtonListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
