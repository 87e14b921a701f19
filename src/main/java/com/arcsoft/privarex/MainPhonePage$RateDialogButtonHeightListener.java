/*
 * Runs from the dialog's show callback but reads page.currentDialog instead of the passed dialog
 * interface, so currentDialog must be the dialog being shown.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;
import android.widget.Button;

/**
 * Gives the positive and negative buttons the neutral button's height. All three buttons must
 * exist, or a null reference results.
 */
class MainPhonePage$RateDialogButtonHeightListener implements DialogInterface.OnShowListener {
    final MainPhonePage page;

    MainPhonePage$RateDialogButtonHeightListener(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Indices -1, -2 and -3 are DialogInterface's positive, negative and neutral buttons.
        Button button = this.page.currentDialog.getButton(-1);
        Button neutralButton = this.page.currentDialog.getButton(-3);
        Button negativeButton = this.page.currentDialog.getButton(-2);
        int height = neutralButton.getHeight();
        button.setHeight(height);
        negativeButton.setHeight(height);
    }
}
