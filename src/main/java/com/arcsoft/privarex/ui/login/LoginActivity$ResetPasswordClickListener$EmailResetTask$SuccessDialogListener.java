/*
 * Positive action of the reset-success alert shown by EmailResetTask. It reaches back through the
 * task and its click listener to the activity to switch the screen.
 */
package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

/**
 * Dialog button that closes the reset-success alert and returns to the login panel.
 */
class LoginActivity$ResetPasswordClickListener$EmailResetTask$SuccessDialogListener implements DialogInterface.OnClickListener {
   final LoginActivity$ResetPasswordClickListener$EmailResetTask task;

   LoginActivity$ResetPasswordClickListener$EmailResetTask$SuccessDialogListener(LoginActivity$ResetPasswordClickListener$EmailResetTask task) {
      super();
      this.task = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The dialog is dismissed before the page switch, so the alert does not stay over the login
      // page.
      dialog.dismiss();
      this.task.listener.activity.showLoginPage();
   }
}
