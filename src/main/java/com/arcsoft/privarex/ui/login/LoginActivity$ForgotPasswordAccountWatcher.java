/*
 * Re-evaluates the send button in onTextChanged, reading forgetAccountField and
 * AppConfig.requireAccount each time. The other two callbacks do nothing.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.arcsoft.privarex.AppConfig;

/**
 * Keeps the forgot-password send button enabled state in step with the account field.
 */
class LoginActivity$ForgotPasswordAccountWatcher implements TextWatcher {
   final LoginActivity activity;
   /**
    * The button that gets enabled or disabled; it is passed in rather than read from the activity.
    */
   final Button button;

   LoginActivity$ForgotPasswordAccountWatcher(LoginActivity activity, Button button) {
      super();
      this.activity = activity;
      this.button = button;
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   /**
    * Example: with requireAccount true, an empty field disables the button and one typed character
    * enables it. Unlike GetPasswordPhoneWatcher, a field of spaces counts as filled.
    */
   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // When AppConfig.requireAccount is false the button stays enabled even with an empty field;
      // the watched text itself is ignored in favour of forgetAccountField.
      this.button.setEnabled(!AppConfig.requireAccount || !TextUtils.isEmpty(this.activity.forgetAccountField.getText().toString()));
   }

   @Override
   public void afterTextChanged(Editable editable) {
   }
}
