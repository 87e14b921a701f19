/*
 * Result callback for the check-code request started by the resend click listener. It hides the
 * loading indicator that listener showed and starts the activity's resend countdown on 0.
 * Otherwise it shows an alert whose title and message are chosen from the numeric result, with a
 * generic send-failed message for codes it does not list.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.smb.CheckCodeListener;

/**
 * Handles the result of requesting a check code.
 */
class LoginActivity$ResendCodeClickListener$ResendResultListener implements CheckCodeListener {
   final LoginActivity$ResendCodeClickListener listener;

   LoginActivity$ResendCodeClickListener$ResendResultListener(LoginActivity$ResendCodeClickListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   public void onResult(int result) {
      // Hiding first clears the indicator before either the countdown or an alert follows.
      this.listener.activity.hideProgress();
      // Success starts the resend countdown; each error code maps to its own alert.
      if(result == 0) {
         this.listener.activity.startResendCountdown();
      } else if(result == 30003) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.hmm), R.string.smb_login_account_not_exist);
      } else if(result == 30006) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_send_sms_failed);
      } else if(result == 30011) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_try_later);
      } else if(result == 30017) {
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_already_authed);
      } else {
         // Every result not matched above, including negative values, ends up here.
         this.listener.activity.showAlertByResId(this.listener.activity.getResources().getString(R.string.info_title), R.string.smb_login_send_check_code_failed);
      }

   }
}
