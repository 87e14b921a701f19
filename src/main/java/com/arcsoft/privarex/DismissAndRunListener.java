/*
 * Dialog button handler that ends in deleting the controller's shared camera; the button index is
 * not checked, so any button it is attached to triggers the delete.
 */
package com.arcsoft.privarex;

import android.content.DialogInterface;

class DismissAndRunListener implements DialogInterface.OnClickListener {
    final PlayerBarController owner;
    
    DismissAndRunListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog closes before the shared camera is deleted.
        dialogInterface.dismiss();
        owner.deleteSharedCamera();
    }
}
