/*
 * Gates a login button on the username and password fields it is given, recomputing on every text
 * change; the other two callbacks do nothing. Unlike StrictLoginWatcher, it takes its fields as
 * arguments and ignores any cloud token.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.arcsoft.privarex.AppConfig;

class LoginActivity$UsernamePasswordWatcher implements TextWatcher {
    final LoginActivity activity;
    final Button button;
    final EditText passwordField;
    final EditText usernameField;

    LoginActivity$UsernamePasswordWatcher(LoginActivity loginActivity, Button button, EditText usernameField, EditText passwordField) {
        this.activity = loginActivity;
        this.button = button;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change to a watched field. The fields are not trimmed, and the button
        // is always enabled when requireInput is off.
        Button button = this.button;
        // With requireInput on, username "a" and an empty password disable the button, while a
        // single space in each field enables it.
        button.setEnabled(!AppConfig.requireInput || (!TextUtils.isEmpty(this.usernameField.getText().toString()) && !TextUtils.isEmpty(this.passwordField.getText().toString())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
