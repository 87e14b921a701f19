/*
 * Ties verifyButton's enabled state to the device-auth code field and to whether the activity's
 * handler still holds a message with what set to 1.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables verify only with non-blank code and no pending message 1.
 */
class LoginActivity$DeviceAuthCodeWatcher implements TextWatcher {
   final LoginActivity activity;

   LoginActivity$DeviceAuthCodeWatcher(LoginActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   /**
    * Example: " 12 " with no message 1 queued enables verify. A field of spaces, or any code while
    * message 1 waits, leaves verify disabled.
    */
   @Override
   public void afterTextChanged(Editable editable) {
      // While message 1 is queued on the handler, verify stays disabled even with a code typed.
      this.activity.verifyButton.setEnabled(!TextUtils.isEmpty(editable.toString().trim()) && !this.activity.handler.hasMessages(1));
   }
}
