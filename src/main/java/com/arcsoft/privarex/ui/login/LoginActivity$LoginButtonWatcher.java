/*
 * Re-checks after every edit whether the login button may be enabled. It reads both text fields
 * from the shared login activity, and as a side effect it clears that activity's cached cloud
 * token and resets the password hint.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;

class LoginActivity$LoginButtonWatcher implements TextWatcher {
    final LoginActivity activity;
    final Button button;

    LoginActivity$LoginButtonWatcher(LoginActivity loginActivity, Button button) {
        this.activity = loginActivity;
        this.button = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit discards the cached cloud token before the check below runs. The token test
        // there therefore always sees it as empty, and a typed password becomes required.
        this.activity.cloudToken = null;
        // Undoes the unchanged hint that the show-password toggle sets when it reloads a stored
        // token.
        this.activity.passwordField.setHint(R.string.password);
        // These values are not trimmed here, so a field holding only spaces counts as filled. The
        // click listener trims them and rejects such input with a toast.
        String username = this.activity.usernameField.getText().toString();
        String password = this.activity.passwordField.getText().toString();
        // When requireInput is off, the button stays enabled whatever the fields hold. Otherwise
        // both a username and a password must be present.
        this.button.setEnabled(!AppConfig.requireInput || (!TextUtils.isEmpty(this.activity.cloudToken) || !TextUtils.isEmpty(password)) && !TextUtils.isEmpty(username));
    }
}
