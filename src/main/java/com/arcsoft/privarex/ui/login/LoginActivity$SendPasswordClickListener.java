/*
 * Sends a password to a phone number. When offline it shows the connection error. Otherwise it
 * hides the keyboard and trims the phone field, and if that is non-empty it asks SmbManager to
 * start an account query whose SendResultCallback handles the answer and the resend countdown.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Sends a password to the typed phone number via SmbManager.
 */
class LoginActivity$SendPasswordClickListener implements View.OnClickListener {
   final LoginActivity activity;
   /**
    * Supplied by the activity and read on every click, so the current text is always used.
    */
   final EditText phoneField;

   LoginActivity$SendPasswordClickListener(LoginActivity activity, EditText phoneField) {
      super();
      this.activity = activity;
      this.phoneField = phoneField;
   }

   @Override
   public void onClick(View view) {
      if(!NetworkChecker.isNetworkAvailable()) {
         this.activity.lifecycleTimer.showConnectionError();
      } else {
         // The keyboard is hidden before validation, so it goes away even when the empty-number
         // toast follows.
         DeviceUtils.hideKeyboard(this.activity, this.activity.forgetSendButton);
         String phone = this.phoneField.getText().toString().trim();
         // A blank phone number stops here with a toast and no request.
         if(TextUtils.isEmpty(phone)) {
            DeviceUtils.showToast(this.activity, R.string.smb_login_phone_number_empty);
         } else {
            // The callback keeps this listener so the result can reach the activity's dialogs and
            // handler.
            LoginActivity$SendPasswordClickListener$SendResultCallback callback = new LoginActivity$SendPasswordClickListener$SendResultCallback(this);
            // The loading message appears only when a query was started (non-null), so a failed
            // start leaves no spinner.
            if(SmbManager.getInstance().startAccountQuery(phone, callback) != null) {
               this.activity.showLoadingMessage(R.string.connecting_message);
            }
         }
      }

   }
}
