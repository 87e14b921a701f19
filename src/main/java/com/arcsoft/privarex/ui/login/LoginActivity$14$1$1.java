package com.arcsoft.privarex.ui.login;

import android.content.DialogInterface;

/**
 * Dialog button that closes the reset-success alert and returns to the login panel.
 */
class LoginActivity$14$1$1 implements DialogInterface.OnClickListener {
   final LoginActivity$14$1 task;

   LoginActivity$14$1$1(LoginActivity$14$1 task) {
      super();
      this.task = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.task.listener.activity.showLoginPage();
   }
}
