/*
 * Sets forgetSendButton's enabled state after every edit of the forgot-password phone field; only
 * afterTextChanged does any work.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the forgot-password send button only for non-blank text.
 */
class LoginActivity$GetPasswordPhoneWatcher implements TextWatcher {
   final LoginActivity activity;

   LoginActivity$GetPasswordPhoneWatcher(LoginActivity activity) {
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
    * Example: " 138 " trims to "138" and enables the button; clearing the field disables it again.
    */
   @Override
   public void afterTextChanged(Editable editable) {
      // Whitespace-only input keeps the button disabled.
      this.activity.forgetSendButton.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
   }
}
