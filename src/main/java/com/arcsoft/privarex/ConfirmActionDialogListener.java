/*
 * Dialog button handler that sends the owner's settings request whichever button was pressed,
 * because the which argument is ignored.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class ConfirmActionDialogListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;
    
    ConfirmActionDialogListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.sendSettingsRequest();
    }
}
