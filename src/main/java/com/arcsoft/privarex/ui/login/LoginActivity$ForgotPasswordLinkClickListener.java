/*
 * The click handler for the forgot-password link. The analytics event is logged before the panel
 * switch, so every click is recorded.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.arcsoft.privarex.IPCamApplication;

/**
 * Tracks the forgot-password event, then opens the forgot-password panel.
 */
class LoginActivity$ForgotPasswordLinkClickListener implements View.OnClickListener {
   final LoginActivity activity;

   LoginActivity$ForgotPasswordLinkClickListener(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The tracker receives this fixed event name as it stands.
      IPCamApplication.getTracker().logEvent("1_Login_EnterForgetPwd");
      this.activity.showForgetPage();
   }
}
