/*
 * Closes the dialog that raised the click, whichever button it was; the stored controller is never
 * read.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;
    
    DismissDialogListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
