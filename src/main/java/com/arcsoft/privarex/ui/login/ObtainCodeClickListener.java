/*
 * Asks for a new check code through the panel's callback when the resend link is tapped, passing
 * the account and the action captured when the panel was shown.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;
import android.widget.EditText;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.DeviceUtils;

class ObtainCodeClickListener implements View.OnClickListener {
    final CheckCodePanel outer;
    final EditText newPasswordInput;
    final EditText confirmPasswordInput;
    final String account;

    ObtainCodeClickListener(CheckCodePanel checkCodePanel, EditText newPasswordInput, EditText confirmPasswordInput, String account) {
        outer = checkCodePanel;
        this.newPasswordInput = newPasswordInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        // The second argument defaults to the panel's checkCode. When the password area is
        // visible, the typed password replaces it only if both password fields match; otherwise a
        // toast is shown and nothing is sent.
        String newPassword = outer.checkCode;
        if (outer.passwordAreaShown) {
            if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                newPassword = newPasswordInput.getText().toString();
            } else {
                DeviceUtils.showToast(outer.context, R.string.invalidconfirmpassword);
                return;
            }
        }
        DeviceUtils.hideKeyboard(outer.context, outer.activity.getCurrentFocus());
        outer.callback.requestCheckCode(account, newPassword, outer.action);
    }
}
