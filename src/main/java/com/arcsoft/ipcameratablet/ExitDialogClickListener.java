/*
 * Dialog button handler that closes the dialog and then exits the app through the page.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final MainTabletPage page;

    ExitDialogClickListener(MainTabletPage mainTabletPage) {
        this.page = mainTabletPage;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        // A failed dismiss is only logged, so exitApplication still runs.
        try {
            dialogInterface.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.page.exitApplication();
    }
}
