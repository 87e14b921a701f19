/*
 * Click listener that dismisses the AlertDialog passed to its constructor; the dialog is fixed at
 * construction, so each instance serves exactly one dialog.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    final AlertDialog dialog;

    CancelDialogClickListener(PlayerBarController controller, AlertDialog alertDialog) {
        owner = controller;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog; the owner is not used.
        dialog.dismiss();
    }
}
