/*
 * Username watcher of the phone login panel. After each edit it stores the trimmed username on the
 * activity, where SmbLoginClickListener and the password watcher read it, and it updates the login
 * button.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Username watcher; mirrors the password watcher so either edit re-evaluates the button.
 */
class LoginActivity$SmbUsernameWatcher implements TextWatcher {
   final LoginActivity activity;
   final Button loginButton;

   LoginActivity$SmbUsernameWatcher(LoginActivity activity, Button loginButton) {
      super();
      this.activity = activity;
      this.loginButton = loginButton;
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // A username of only spaces is stored as empty, which keeps login disabled.
      this.activity.username = editable.toString().trim();
      // Same rule as the password watcher: both trimmed values must be non-empty.
      this.loginButton.setEnabled(!TextUtils.isEmpty(this.activity.username) && !TextUtils.isEmpty(this.activity.password));
   }
}
