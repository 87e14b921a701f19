/*
 * Dialog button handler that only dismisses the dialog; it does not touch the page it holds.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final MainTabletPage owner;

    DismissListener(MainTabletPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
