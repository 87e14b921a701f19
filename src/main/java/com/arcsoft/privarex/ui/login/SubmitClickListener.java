/*
 * Validates the check-code panel's inputs when Done is tapped and submits them through the panel's
 * callback, choosing registration or password reset by the panel's action. A non-empty check code
 * is always required. The password fields are checked only while the password area is shown; with
 * it hidden, the submission carries a null password.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordPolicy;

class SubmitClickListener implements View.OnClickListener {
    final CheckCodePanel outer;
    final EditText captchaInput;
    final EditText newPasswordInput;
    final EditText confirmPasswordInput;
    final String account;

    SubmitClickListener(CheckCodePanel checkCodePanel, EditText captchaInput, EditText newPasswordInput, EditText confirmPasswordInput, String account) {
        outer = checkCodePanel;
        this.captchaInput = captchaInput;
        this.newPasswordInput = newPasswordInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        String checkCode = captchaInput.getText().toString();
        String newPassword = null;
        // In the Register flow the code field is hidden but was prefilled with the verified code
        // in show(), so this check passes unless that code was empty.
        if (TextUtils.isEmpty(checkCode)) {
            DeviceUtils.showToast(outer.context, R.string.smb_login_captcha_empty);
        } else if (!outer.passwordAreaShown) {
            DeviceUtils.hideKeyboard(outer.context, outer.activity.getCurrentFocus());
            if ("Register".equalsIgnoreCase(outer.action)) {
                outer.callback.submitRegistration(account, newPassword, checkCode);
            } else {
                outer.callback.submitNewPassword(account, newPassword, checkCode);
            }
        } else {
            newPassword = newPasswordInput.getText().toString();
            String confirmNewPassword = confirmPasswordInput.getText().toString();
            // The first three failures only set errStr and are toasted at the end; the length and
            // complexity failures show a long toast and return at once.
            String errStr = "";
            if (newPassword == null || newPassword.length() == 0) {
                errStr = outer.context.getString(R.string.input_new_password);
            } else if (confirmNewPassword == null || confirmNewPassword.length() == 0) {
                errStr = outer.context.getString(R.string.new_password_not_match);
            } else if (!newPassword.equals(confirmNewPassword)) {
                errStr = outer.context.getString(R.string.invalidconfirmpassword);
            } else if (newPassword.length() < PasswordPolicy.getMinLength() || newPassword.length() > PasswordPolicy.getMaxLength()) {
                DeviceUtils.showLongToast(outer.context, outer.context.getString(R.string.wrong_password_length, new Object[]{Integer.valueOf(PasswordPolicy.getMinLength()), Integer.valueOf(PasswordPolicy.getMaxLength())}));
                return;
            } else if (AppConfig.appMode == AppMode.Privarex || AppConfig.complexPasswordRequired) {
                if (!PasswordPolicy.isValid(newPassword) || account.equalsIgnoreCase(newPassword)) {
                    DeviceUtils.showLongToast(outer.activity, outer.activity.getString(R.string.not_match_complex_password));
                    return;
                }
            } else if (!PasswordPolicy.isValid(newPassword)) {
                DeviceUtils.showLongToast(outer.activity, outer.activity.getString(R.string.wrong_password_reg, new Object[]{"" + PasswordPolicy.getMinLength(), "" + PasswordPolicy.getMaxLength()}));
                return;
            }
            // errStr is still empty here only when every check passed, so both branches send the
            // typed password rather than null.
            if (TextUtils.isEmpty(errStr)) {
                DeviceUtils.hideKeyboard(outer.context, outer.activity.getCurrentFocus());
                if ("Register".equalsIgnoreCase(outer.action)) {
                    outer.callback.submitRegistration(account, newPassword, checkCode);
                } else {
                    outer.callback.submitNewPassword(account, newPassword, checkCode);
                }
            } else {
                DeviceUtils.showToast(outer.context, errStr);
            }
        }
    }
}
