/*
 * Handles the login button. When no visible keyHandler overlay blocks it and the network is up, it
 * logs an analytics step, hides the keyboard and checks the trimmed fields. It then stores the
 * values on the activity and passes them, with any cached cloud token, to loginWithCredentials.
 * When offline it shows the lifecycle timer's connection error instead, and while the overlay is
 * visible the click is dropped without feedback.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Login button handler. Clicks are ignored while keyHandler exists and is visible, so input under
 * that overlay cannot start a login.
 */
class LoginActivity$LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final Button button;

    LoginActivity$LoginClickListener(LoginActivity loginActivity, Button button) {
        this.activity = loginActivity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.keyHandler == null || !this.activity.keyHandler.isVisible()) {
            if (NetworkChecker.isNetworkAvailable()) {
                // Tracking runs before validation, so attempts later rejected for empty fields are
                // still counted.
                EventTracker.track(CameraAction.CloudLogin, SetupStep.Step1);
                DeviceUtils.hideKeyboard(this.activity, this.button);
                // Both fields are trimmed, so input made only of spaces is treated as empty by the
                // check below.
                String username = this.activity.usernameField.getText().toString().trim();
                String password = this.activity.passwordField.getText().toString().trim();
                // A blank password is accepted only when a cloud token is already held, so a token
                // login works without retyping the password. A blank username is always rejected.
                if (TextUtils.isEmpty(username) || (TextUtils.isEmpty(password) && TextUtils.isEmpty(this.activity.cloudToken))) {
                    DeviceUtils.showToast(this.activity, R.string.username_password_empty);
                    return;
                }
                // A username that looks like a phone number goes into smbPhoneNumber and leaves
                // username as it was. Any other username goes into username.
                if (DeviceUtils.isPhoneNumber(username)) {
                    this.activity.smbPhoneNumber = username;
                } else {
                    this.activity.username = username;
                }
                // The password is stored even when blank, which is allowed only in the
                // cached-token case.
                this.activity.password = password;
                // The raw trimmed username is passed here whichever activity field it was saved
                // into above.
                this.activity.loginWithCredentials(username, password, this.activity.cloudToken);
                return;
            }
            // Reached only when offline. Nothing is tracked and the fields are not read.
            this.activity.lifecycleTimer.showConnectionError();
        }
    }
}
