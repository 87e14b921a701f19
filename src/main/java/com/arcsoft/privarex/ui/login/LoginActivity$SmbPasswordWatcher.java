/*
 * Password text watcher for the phone login panel. After each edit it stores the trimmed text in
 * the activity's password field, then recomputes whether login is allowed using the username
 * stored by the companion username watcher. The two watchers share those activity fields, so
 * whichever one runs last decides the button state.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.talmera.aws.R;

/**
 * Password watcher; caches the trimmed password and gates the login button.
 */
class LoginActivity$SmbPasswordWatcher implements TextWatcher {
   final LoginActivity activity;
   final EditText passwordField;
   final Button loginButton;

   LoginActivity$SmbPasswordWatcher(LoginActivity activity, EditText passwordField, Button loginButton) {
      super();
      this.activity = activity;
      this.passwordField = passwordField;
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
      // Restores the normal hint, which may have been replaced elsewhere.
      this.passwordField.setHint(R.string.password);
      // Trimming means a password of only spaces is stored as empty, which keeps login disabled.
      this.activity.password = editable.toString().trim();
      // Login is enabled only when both trimmed username and password are non-empty.
      this.loginButton.setEnabled(!TextUtils.isEmpty(this.activity.username) && !TextUtils.isEmpty(this.activity.password));
   }
}
