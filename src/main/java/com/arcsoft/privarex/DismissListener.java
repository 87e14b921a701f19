/*
 * Dialog button handler that dismisses the dialog passed to onClick for any button index; the
 * controller reference is kept but never read.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;
    
    DismissListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only closes the dialog.
        dialogInterface.dismiss();
    }
}
