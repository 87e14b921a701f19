/*
 * Send button of the forgot-password panel. After a network check it trims the account field and
 * rejects blank input with a toast that depends on the mode. It then hides the keyboard, shows a
 * loading message and sends phone numbers to UserSession.checkCode and all other accounts to an
 * EmailResetTask. On the e-mail path, the task's handleResult hides the loading message once the
 * result arrives.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Send button of the forgot-password panel; picks the reset path by account type.
 */
class LoginActivity$ResetPasswordClickListener implements View.OnClickListener {
   final LoginActivity activity;
   /**
    * Used only as the view passed when hiding the keyboard.
    */
   final Button button;

   LoginActivity$ResetPasswordClickListener(LoginActivity activity, Button button) {
      super();
      this.activity = activity;
      this.button = button;
   }

   @Override
   public void onClick(View view) {
      // No network: show the alert and stop before reading the field.
      if(!NetworkChecker.isNetworkAvailable()) {
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         String account = this.activity.forgetAccountField.getText().toString().trim();
         // Empty (after trim) shows a phone or e-mail hint depending on AppConfig.phoneMode.
         if(TextUtils.isEmpty(account)) {
            DeviceUtils.showToast(this.activity, AppConfig.phoneMode?R.string.smb_login_phone_number_empty:R.string.invalid_email);
         } else {
            DeviceUtils.hideKeyboard(this.activity, this.button);
            // Shown before either request starts. On the e-mail path it is hidden in
            // EmailResetTask.handleResult.
            this.activity.showLoadingMessage(R.string.connecting_message);
            // Phone numbers go through the check-code flow, e-mail accounts through a password reset
            if(DeviceUtils.isPhoneNumber(account)) {
               // Type 2 of checkCode, used for the phone-number reset path.
               UserSession.checkCode(account, null, 2, new CheckCodeCallback(this.activity));
            } else {
               // Each click builds its own task that carries that click's account.
               LoginActivity$ResetPasswordClickListener$EmailResetTask task = new LoginActivity$ResetPasswordClickListener$EmailResetTask(this, account);
               // Null params match the task's Void varargs.
               task.execute((Void[])null);
            }
         }
      }

   }
}
