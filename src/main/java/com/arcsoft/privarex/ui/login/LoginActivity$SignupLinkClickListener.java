/*
 * Click handler for the register link. It records a tracker event through IPCamApplication, then
 * asks the activity it holds to switch to its register page.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Click handler that logs the register-entry event before opening the register flow.
 */
class LoginActivity$SignupLinkClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$SignupLinkClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The event is tracked first so it is recorded even if showRegisterPage changes screens.
      IPCamApplication.getTracker().logEvent("1_Login_EnterRegister");
      this.activity.showRegisterPage();
   }
}
