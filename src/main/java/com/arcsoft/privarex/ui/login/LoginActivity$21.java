package com.arcsoft.privarex.ui.login;

import android.view.View;

/**
 * Returns to the login panel.
 */
class LoginActivity$21 implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$21(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.showLoginPage();
   }
}
