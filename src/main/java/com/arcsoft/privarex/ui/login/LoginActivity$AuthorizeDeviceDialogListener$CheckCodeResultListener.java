/*
 * Handles the answer to the device-authorization start request. On 0 it opens the device-auth
 * panel with the stored phone number and password; any other code is mapped to an alert.
 */
package com.arcsoft.privarex.ui.login;

import com.talmera.aws.R;
import com.arcsoft.privarex.smb.CheckCodeListener;

class LoginActivity$AuthorizeDeviceDialogListener$CheckCodeResultListener implements CheckCodeListener {
    final LoginActivity$AuthorizeDeviceDialogListener parent;

    LoginActivity$AuthorizeDeviceDialogListener$CheckCodeResultListener(LoginActivity$AuthorizeDeviceDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int result) {
        // The progress started by AuthorizeDeviceDialogListener is hidden before any branch,
        // whether the request succeeded or not.
        this.parent.activity.hideProgress();
        if (result == 0) {
            this.parent.activity.showDeviceAuth(this.parent.phoneNumber, this.parent.password);
        } else if (result == 30003) {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.hmm), R.string.smb_login_account_not_exist);
        } else if (result == 30006) {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.info_title), R.string.smb_login_send_sms_failed);
        } else if (result == 30011) {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.info_title), R.string.smb_login_try_later);
        } else if (result == 30017) {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.info_title), R.string.smb_login_already_authed);
        } else {
            this.parent.activity.showAlertByResId(this.parent.activity.getResources().getString(R.string.info_title), R.string.smb_login_send_check_code_failed);
        }
    }
}
