/*
 * When the dialog is shown, makes the positive and negative buttons of the page's alertDialog2 as
 * tall as its neutral button.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;
import android.widget.Button;

class DialogButtonHeightListener implements DialogInterface.OnShowListener {
    final MainTabletPage page;

    DialogButtonHeightListener(MainTabletPage page) {
        this.page = page;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public void onShow(DialogInterface dialog) {
        // Buttons are read from page.alertDialog2, which must have all three buttons: getButton
        // returns null for a missing one, and setHeight would then throw.
        Button positiveButton = this.page.alertDialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = this.page.alertDialog2.getButton(DialogInterface.BUTTON_NEUTRAL);
        Button negativeButton = this.page.alertDialog2.getButton(DialogInterface.BUTTON_NEGATIVE);
        int height = neutralButton.getHeight();
        positiveButton.setHeight(height);
        negativeButton.setHeight(height);
    }
}
