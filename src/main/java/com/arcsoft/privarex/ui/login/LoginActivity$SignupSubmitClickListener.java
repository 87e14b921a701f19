/*
 * Click handler for the register button that takes one of three paths: a connection error when
 * there is no network, a check-code request in captcha mode, or local validation followed by an
 * account signup. Both server calls hide the keyboard and show a connecting message first. Their
 * outcome arrives in CheckCodeResultHandler or SignupResultHandler, each given the activity.
 * Validation runs in a fixed order (empty fields, confirmation match, length, then complexity),
 * and the first failure shows its message and stops. Clicks do nothing while the activity's
 * keyHandler is visible.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordPolicy;

/**
 * Register button handler. In captcha mode it verifies the captcha as a check code first; otherwise it
 * checks the password fields locally before calling UserSession.signup.
 */
class LoginActivity$SignupSubmitClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final Button button;
    final EditText confirmPasswordField;
    final EditText passwordField;
    /**
     * The register panel's view; the captcha field is looked up in it at click time rather than
     * held as a field.
     */
    final View rootView;
    final EditText usernameField;

    LoginActivity$SignupSubmitClickListener(LoginActivity loginActivity, Button button, EditText usernameField, View rootView, EditText passwordField, EditText confirmPasswordField) {
        this.activity = loginActivity;
        this.button = button;
        this.usernameField = usernameField;
        this.rootView = rootView;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onClick(View v) {
        // A null keyHandler counts as not visible, so the click goes ahead.
        if (this.activity.keyHandler == null || !this.activity.keyHandler.isVisible()) {
            if (!NetworkChecker.isNetworkAvailable()) {
                this.activity.lifecycleTimer.showConnectionError();
            } else if (AppConfig.captchaLogin) {
                DeviceUtils.hideKeyboard(this.activity, this.button);
                this.activity.showLoadingMessage(R.string.connecting_message);
                // In captcha mode, the captcha text is sent in the password position with
                // subscription fixed at 1. The emptiness, confirmation, length and complexity
                // checks below are all skipped.
                UserSession.verifyCheckCode(this.usernameField.getText().toString(), ((EditText) this.rootView.findViewById(R.id.et_captcha)).getText().toString(), 1, new CheckCodeResultHandler(this.activity));
            } else {
                // Values are trimmed here, unlike in the text watcher, so " abc " is sent as "abc"
                // and a field of only spaces fails the empty check.
                String username = this.usernameField.getText().toString().trim();
                String password = this.passwordField.getText().toString().trim();
                String confirmPassword = this.confirmPasswordField.getText().toString().trim();
                // Emptiness is checked before the confirmation match, so two blank passwords
                // report empty fields rather than a mismatch.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    DeviceUtils.showToast(this.activity, R.string.username_password_empty);
                } else if (password.equals(confirmPassword)) {
                    int subscribed;
                    // Both bounds are inclusive. With bounds of 6 and 32, lengths 6 and 32 pass
                    // while 5 and 33 show the length message.
                    if (password.length() < PasswordPolicy.getMinLength() || password.length() > PasswordPolicy.getMaxLength()) {
                        DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.wrong_password_length, new Object[]{Integer.valueOf(PasswordPolicy.getMinLength()), Integer.valueOf(PasswordPolicy.getMaxLength())}));
                    } else if (PasswordPolicy.isValid(password) && (!(AppMode.Privarex == AppConfig.appMode || AppConfig.strictPasswordRule) || !username.equalsIgnoreCase(password))) {
                        DeviceUtils.hideKeyboard(this.activity, this.button);
                        this.activity.showLoadingMessage(R.string.connecting_message);
                        // A checked signup checkbox is sent as subscription 1, unchecked as 0.
                        if (this.activity.signupCheckbox.isChecked()) {
                            subscribed = 1;
                        } else {
                            subscribed = 0;
                        }
                        // confirmPassword equals password here, so sending either one gives the
                        // same result.
                        UserSession.signup(username, confirmPassword, subscribed, new SignupResultHandler(this.activity));
                    } else {
                        this.activity.showAlertByResId(this.activity.getString(R.string.hmm), R.string.not_match_complex_password);
                    }
                } else {
                    DeviceUtils.showToast(this.activity, R.string.invalidconfirmpassword);
                }
            }
        }
    }
}
