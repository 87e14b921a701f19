/*
 * The plain OK handler for activity alerts. It dismisses the dialog and clears
 * activity.alertDialog, so the field never points at a dismissed dialog.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$DefaultAlertDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$DefaultAlertDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.activity.alertDialog = null;
    }
}
