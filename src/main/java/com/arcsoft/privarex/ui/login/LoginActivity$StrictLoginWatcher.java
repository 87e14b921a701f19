/*
 * Enables the login button by the strictLogin rule. On each change it reads the activity's own
 * username and password fields rather than the edited text.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.arcsoft.privarex.AppConfig;

class LoginActivity$StrictLoginWatcher implements TextWatcher {
    final LoginActivity activity;
    final Button loginButton;

    LoginActivity$StrictLoginWatcher(LoginActivity loginActivity, Button button) {
        this.activity = loginActivity;
        this.loginButton = button;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean enabled = true;
        String username = this.activity.usernameField.getText().toString();
        String password = this.activity.passwordField.getText().toString();
        Button button = this.loginButton;
        // With strictLogin on, a username is always required, and a password only when cloudToken
        // is empty. For example, a username with an empty password enables the button if a token
        // is present. With strictLogin off the button is always enabled.
        if (AppConfig.strictLogin && ((TextUtils.isEmpty(this.activity.cloudToken) && TextUtils.isEmpty(password)) || TextUtils.isEmpty(username))) {
            enabled = false;
        }
        button.setEnabled(enabled);
    }
}
