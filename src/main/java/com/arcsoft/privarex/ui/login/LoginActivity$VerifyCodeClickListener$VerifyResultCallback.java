/*
 * Result callback for the check-code request started by its enclosing verify listener. Every
 * result first hides progress. A result of 0 then logs in with the listener's account and secret;
 * any other code shows an alert chosen by that code and restarts the verify countdown.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.smb.VerifyCallback;

/**
 * Handles the check-code verification result for device auth.
 */
class LoginActivity$VerifyCodeClickListener$VerifyResultCallback implements VerifyCallback {
   /**
    * Gives access to both the activity and the account and secret captured when the button was set
    * up.
    */
   final LoginActivity$VerifyCodeClickListener listener;

   LoginActivity$VerifyCodeClickListener$VerifyResultCallback(LoginActivity$VerifyCodeClickListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   public void onVerifyResult(int result) {
      this.listener.activity.hideProgress();
      if(result == 0) {
         // On success logs in with the account and secret captured when the verify button was set
         // up.
         this.listener.activity.loginHemu(this.listener.account, this.listener.secret);
      } else {
         if(result == 30008) {
            this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_checkcode_incorrect);
         } else if(result == 30007) {
            this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
         } else {
            // Any other non-zero code gets the general auth-error alert.
            this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_auth_error);
         }

         // Every failure restarts the verify countdown after the alert, 30008 incorrect, 30007
         // expired.
         this.listener.activity.startVerifyCountdown();
      }

   }
}
