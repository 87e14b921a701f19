/*
 * A click handler behind a check-code request button. It checks the network, hides the keyboard,
 * shows a loading message and sends the trimmed account to UserSession.checkCode;
 * CheckCodeCallback on the same activity receives the result.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Requests a check code for the typed account, using type 1 (sign-up) of UserSession.checkCode.
 */
class LoginActivity$CaptchaRequestClickListener implements View.OnClickListener {
   final LoginActivity activity;
   final Button button;
   /**
    * The field is read at click time, not at construction, so the text typed last is what gets
    * sent.
    */
   final EditText accountField;

   LoginActivity$CaptchaRequestClickListener(LoginActivity activity, Button button, EditText accountField) {
      super();
      this.activity = activity;
      this.button = button;
      this.accountField = accountField;
   }

   @Override
   public void onClick(View view) {
      // With no network the alert is shown and no request or loading message is started.
      if(!NetworkChecker.isNetworkAvailable()) {
         // With no network nothing is left pending, so pressing the button again simply retries.
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         // Keyboard is hidden before the loading message so it does not cover it.
         DeviceUtils.hideKeyboard(this.activity, this.button);
         this.activity.showLoadingMessage(R.string.connecting_message);
         // Account is trimmed; password is null because this path asks for a check code, not a
         // password login.
         UserSession.checkCode(this.accountField.getText().toString().trim(), null, 1, new CheckCodeCallback(this.activity));
      }

   }
}
