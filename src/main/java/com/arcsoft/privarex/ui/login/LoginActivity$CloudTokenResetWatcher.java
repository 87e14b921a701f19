/*
 * Watches a field and, after any edit, drops the saved cloud token and puts back the password
 * field's plain hint.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.talmera.aws.R;

class LoginActivity$CloudTokenResetWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginActivity$CloudTokenResetWatcher(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs on every edit, even typing a character and deleting it again, so any change at
        // all clears cloudToken.
        this.activity.cloudToken = null;
        this.activity.passwordField.setHint(R.string.password);
    }
}
