package com.arcsoft.privarex.ui.login;

import android.view.View;

/**
 * Returns to the login panel from another panel.
 */
class LoginActivity$11 implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$11(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.showLoginPage();
   }
}
