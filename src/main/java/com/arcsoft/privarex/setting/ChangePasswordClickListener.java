/*
 * Checks the three password fields of AccountChangePasswordActivity when the change button is
 * clicked, and asks the activity to submit the change only when every check passes. The checks run
 * in a fixed order: each field is present, new and confirm match, the length is within
 * PasswordPolicy bounds, then a format rule that depends on the app mode. The first failed check
 * shows a toast and returns, so the user sees one message per click. On success the activity
 * submits the change and the keyboard is hidden.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordPolicy;

class ChangePasswordClickListener
        implements View.OnClickListener
{
    final AccountChangePasswordActivity activity;

    ChangePasswordClickListener(AccountChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if ((this.activity.currentPassword == null) || (this.activity.currentPassword.length() == 0))
        {
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.input_cur_password));
            return;
        }
        if ((this.activity.newPassword == null) || (this.activity.newPassword.length() == 0))
        {
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.input_new_password));
            return;
        }
        // An empty confirm field shows the mismatch message, not a prompt to fill it in.
        if ((this.activity.confirmPassword == null) || (this.activity.confirmPassword.length() == 0))
        {
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.new_password_not_match));
            return;
        }
        // String.equals is case-sensitive, so "Abc1" against "abc1" counts as a mismatch.
        if (!this.activity.newPassword.equals(this.activity.confirmPassword))
        {
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.invalidconfirmpassword));
            return;
        }
        // Both bounds are inclusive: a password whose length equals the minimum or the maximum
        // passes this check.
        if ((this.activity.newPassword.length() < PasswordPolicy.getMinLength()) || (this.activity.newPassword.length() > PasswordPolicy.getMaxLength()))
        {
            // The bounds are turned into strings to fill the two placeholders of the length
            // message.
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.wrong_password_length, new Object[] { "" + PasswordPolicy.getMinLength(), "" + PasswordPolicy.getMaxLength() }));
            return;
        }
        // Other providers only need the basic format check unless complex passwords are enforced
        if ((AppConfig.appMode != AppMode.Privarex) && (!AppConfig.complexPasswordRequired))
        {
            if (!PasswordPolicy.isValid(this.activity.newPassword))
            {
                DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.wrong_password_reg, new Object[] { "" + PasswordPolicy.getMinLength(), "" + PasswordPolicy.getMaxLength() }));
                return;
            }
        }
        else if ((!PasswordPolicy.isValid(this.activity.newPassword)) || (UserSession.email.equalsIgnoreCase(this.activity.newPassword)))
        {
            // In Privarex mode, or when complex passwords are required, a password that fails
            // isValid or equals UserSession.email ignoring case ends here with the
            // complex-password message.
            DeviceUtils.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.not_match_complex_password));
            return;
        }
        // Reached only after every check above has passed.
        this.activity.submitPasswordChange();
        DeviceUtils.hideKeyboard(this.activity, this.activity.getWindow().getDecorView());
    }
}
