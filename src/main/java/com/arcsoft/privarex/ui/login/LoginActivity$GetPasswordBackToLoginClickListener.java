/*
 * A click handler holding its LoginActivity. Each click calls showLoginPage, with the same effect
 * as ForgotPasswordBackToLoginClickListener.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

/**
 * Returns to the login panel.
 */
class LoginActivity$GetPasswordBackToLoginClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$GetPasswordBackToLoginClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.showLoginPage();
   }
}
