/*
 * Receives the result of an SMB login attempt. On ret 0 it saves the account and password, first
 * clearing cached cameras if a different phone number had logged in before. It then starts a
 * UserSession login with the current store name and an uppercased short MD5 of that name, and
 * LoginFailureHandler receives the outcome. Any other code maps to an alert or to the
 * device-authorization view. Progress is hidden only on those non-zero paths, so after success it
 * stays shown while UserSession.login continues.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.smb.LoginResult;
import com.arcsoft.privarex.smb.LoginResultListener;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.digest.Md5Util;

class LoginActivity$SmbRegistrationListener implements LoginResultListener {
    final LoginActivity activity;

    LoginActivity$SmbRegistrationListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onResult(LoginResult loginResult) {
        if (loginResult.getInfo().ret == 0) {
            saveCredentials(loginResult);
            // The store name serves as the login name and, hashed by Md5Util.shortMd5 and
            // uppercased, as the second argument; the last two arguments are empty strings.
            UserSession.login(this.activity, SmbManager.getInstance().getCurrentStoreName(), Md5Util.shortMd5(SmbManager.getInstance().getCurrentStoreName()).toUpperCase(), "", "", new LoginFailureHandler(this.activity));
            return;
        }
        if (loginResult.getInfo().ret == 30009) {
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.info_title), R.string.smb_login_account_password_incorrect);
        } else if (loginResult.getInfo().ret == 30008) {
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.info_title), R.string.smb_login_checkcode_incorrect);
        } else if (loginResult.getInfo().ret == 30007) {
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (loginResult.getInfo().ret == 30016) {
            // Code 30016 opens the device-authorization view with the result's account and
            // password instead of showing a plain alert.
            this.activity.showDeviceNotAuthorized(loginResult.getAccount(), loginResult.getPassword());
        } else if (loginResult.getInfo().ret == 30003) {
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.hmm), R.string.smb_login_account_not_exist);
        } else {
            // Any code not matched above gets the generic failure alert.
            this.activity.showAlertByResId(this.activity.getResources().getString(R.string.uh_oh), R.string.smb_login_failed);
        }
        this.activity.hideProgress();
    }

    /**
     * Runs before UserSession.login, so the stored phone number already matches the account being
     * logged in.
     */
    private void saveCredentials(LoginResult loginResult) {
        PreferenceStore prefs = PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo");
        String savedPhoneNumber = prefs.getString("SmbPhoneNumber", "");
        String savedUsername = prefs.getString("com.talmera.aws.username", "");
        // A different phone number logged in: drop the cameras cached for the previous user
        if (!TextUtils.isEmpty(savedPhoneNumber) && !savedPhoneNumber.equalsIgnoreCase(loginResult.getAccount())) {
            // Cameras are deleted under the saved username, not the phone number; if no phone
            // number was saved yet, nothing is deleted.
            CameraProviderHelper.deleteAllCameras(this.activity.getContentResolver(), savedUsername);
        }
        // The password and account are both taken from the result and written together in one
        // apply.
        prefs.putString("com.talmera.aws.SmbLoginPassword", loginResult.getPassword()).putString("SmbPhoneNumber", loginResult.getAccount()).apply();
    }
}
