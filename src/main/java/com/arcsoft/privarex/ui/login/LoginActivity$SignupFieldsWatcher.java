/*
 * Text watcher on the register fields that decides, on each edit, which control the user may use.
 * In captcha mode it enables or disables the activity's captchaArea from the username and the
 * activity's retryCountdown. Otherwise it gates the submit button on the three fields. Only
 * onTextChanged acts, and it reads every field fresh each time, so one instance gives the same
 * result whichever watched field changed.
 */
package com.arcsoft.privarex.ui.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.arcsoft.privarex.AppConfig;

class LoginActivity$SignupFieldsWatcher implements TextWatcher {
    final LoginActivity activity;
    final Button button;
    final EditText confirmPasswordField;
    final EditText passwordField;
    final EditText usernameField;

    /**
     * The arguments come in the order username, button, password, confirmation. The types do not
     * catch a swapped password and confirmation, so callers must keep this order.
     */
    LoginActivity$SignupFieldsWatcher(LoginActivity loginActivity, EditText usernameField, Button button, EditText passwordField, EditText confirmPasswordField) {
        this.activity = loginActivity;
        this.usernameField = usernameField;
        this.button = button;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In captcha mode only captchaArea is updated and the submit button is left as it is. The
        // area is enabled only for a non-empty username while retryCountdown is exactly 60.
        boolean captchaEnabled = true;
        // Starts disabled and is turned on only when the rule below holds.
        boolean buttonEnabled = false;
        if (AppConfig.captchaLogin) {
            // Any retryCountdown other than 60 disables the area even with a username typed, so 59
            // and 0 both give false.
            if (TextUtils.isEmpty(this.usernameField.getText().toString()) || this.activity.retryCountdown != 60) {
                captchaEnabled = false;
            }
            this.activity.captchaArea.setEnabled(captchaEnabled);
            return;
        }
        // With requireInput on, all three fields must be non-empty. Trimming is not applied here,
        // so whitespace alone enables the button; the click handler then trims and rejects it.
        if (!AppConfig.requireInput || (!TextUtils.isEmpty(this.usernameField.getText().toString()) && !TextUtils.isEmpty(this.passwordField.getText().toString()) && !TextUtils.isEmpty(this.confirmPasswordField.getText().toString()))) {
            buttonEnabled = true;
        }
        this.button.setEnabled(buttonEnabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
