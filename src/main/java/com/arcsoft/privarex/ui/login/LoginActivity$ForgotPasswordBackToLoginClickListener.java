/*
 * A click handler that keeps only its LoginActivity and calls showLoginPage on every click; which
 * panel is left is up to the activity.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

/**
 * Returns to the login panel from another panel.
 */
class LoginActivity$ForgotPasswordBackToLoginClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$ForgotPasswordBackToLoginClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.showLoginPage();
   }
}
