/*
 * A dialog button handler that only dismisses the dialog. Unlike DefaultAlertDialogListener, it
 * leaves activity.alertDialog as it is.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

class LoginActivity$DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginActivity$DismissDialogListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
