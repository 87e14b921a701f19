/*
 * Result callback for the phone account query started by SendPasswordClickListener. It hides the
 * loading message shown there. On 0 it shows the sent dialog and posts message 2, which makes the
 * activity handler count the send button down from pendingCountdown. Other codes choose an alert,
 * with a generic password-failed message as the fallback.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.smb.AccountQueryCallback;

/**
 * Handles the result of the phone account query that sends a password.
 */
class LoginActivity$SendPasswordClickListener$SendResultCallback implements AccountQueryCallback {
   final LoginActivity$SendPasswordClickListener listener;

   LoginActivity$SendPasswordClickListener$SendResultCallback(LoginActivity$SendPasswordClickListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   public void onResult(int result) {
      this.listener.activity.hideProgress();
      // 0 means sent: show the dialog and post message 2 to the handler.
      if(result == 0) {
         this.listener.activity.showPasswordSentDialog();
         // Message 2 disables forgetSendButton and reposts every second until pendingCountdown
         // reaches zero, then re-enables the button.
         this.listener.activity.handler.sendEmptyMessage(2);
      } else if(result == 30003) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.hmm), R.string.smb_login_account_not_exist);
      } else if(result == 30006) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_send_sms_failed);
      } else {
         // Any code other than 0, 30003 and 30006 ends here.
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_pwd_failed);
      }

   }
}
