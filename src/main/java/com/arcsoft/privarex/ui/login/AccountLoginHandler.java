/*
 * Handles the login result for the confirm-email fragment. It first hides the fragment's loading
 * indicator. On result code 0 it writes the account into the "GeneralInfo" preference store and
 * then tells the fragment the account was saved. Any other code picks an alert title and message.
 * saveAccount resets per-user settings only when the new username differs, ignoring case, from the
 * stored one, and then rewrites the tokens, password and profile fields before a single commit.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.LoginCallback;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ContactPreferences;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.utils.PreferenceStore;

class AccountLoginHandler implements LoginCallback {
    final ConfirmEmailFragment fragment;

    AccountLoginHandler(ConfirmEmailFragment confirmEmailFragment) {
        this.fragment = confirmEmailFragment;
    }

    @Override
    public void onLoginResult(int result, AccountBean account) {
        // Loading is dismissed before branching, so the indicator goes away on success and on
        // every error path alike.
        this.fragment.dismissLoading();
        if (result == 0) {
            saveAccount(account);
            this.fragment.onAccountSaved();
        } else if (result == 10005 || result == 11008 || result == 11009 || result == 11010 || result == 11003 || result == 11011 || result == 210 || result == 205) {
            // Eight distinct codes share the password-incorrect alert. A code matched by no branch
            // falls through to the generic login_failed alert.
            this.fragment.showAlert(this.fragment.getString(R.string.sorry), R.string.password_incorrect);
        } else if (result == 11205) {
            this.fragment.showAlert(this.fragment.getString(R.string.hmm), R.string.user_not_exsit);
        } else if (result == 10007) {
            this.fragment.showAlert(this.fragment.getString(R.string.hmm), R.string.user_not_available);
        } else if (result == 10011) {
            this.fragment.showAlert(this.fragment.getString(R.string.hmm), R.string.user_not_activate);
        } else {
            this.fragment.showAlert(this.fragment.getString(R.string.uh_oh), R.string.login_failed);
        }
    }

    private void saveAccount(AccountBean account) {
        FragmentActivity activity = this.fragment.getActivity();
        PreferenceStore store = PreferenceStore.open(activity, "GeneralInfo");
        // The stored username defaults to an empty string, so on a first login any non-empty
        // username triggers the reset block. The same user logging in again with different letter
        // case keeps their settings.
        if (!account.getUsername().equalsIgnoreCase(store.getString("com.talmera.aws.username", ""))) {
            ContactPreferences.clearContactInfo(activity);
            PasswordPolicy.reset(activity);
            UPNSManager.resetDeviceId(activity);
            store.putLong("com.talmera.aws.ConfigFileItemId", -100L);
            store.putLong("com.talmera.aws.ConfigFileVersion", 1L);
            store.putBoolean("com.talmera.aws.FirstLaunch", true);
            store.putString("com.talmera.aws.StorageDestination", "");
            store.putBoolean("com.talmera.aws.RecvNotification", true);
        }
        // This runs after the reset block, so when customStorage is off, the destination blanked
        // above is overwritten with the fixed cloud destination.
        if (!AppConfig.customStorage) {
            store.putString("com.talmera.aws.StorageDestination", "ArcSoftCloud");
        }
        // With a short token, the token is stored, and the password is kept only when savePassword
        // is set and the password is non-empty. Without one, the excluded appMode leaves the
        // stored token and password untouched. Every other mode drops the token and stores the
        // password whenever savePassword is set, even an empty one.
        if (!TextUtils.isEmpty(account.getShortToken())) {
            store.putString("com.talmera.aws.shorttoken", account.getShortToken());
            if (AppConfig.savePassword && !TextUtils.isEmpty(account.getPassword())) {
                store.putString("com.talmera.aws.password", account.getPassword());
            } else {
                store.remove("com.talmera.aws.password");
            }
        } else if (AppConfig.appMode != AppMode.PrivarexSMB) {
            store.remove("com.talmera.aws.shorttoken");
            if (AppConfig.savePassword) {
                store.putString("com.talmera.aws.password", account.getPassword());
            } else {
                store.remove("com.talmera.aws.password");
            }
        }
        store.putString("com.talmera.aws.LoginWith", account.getUsername());
        store.putString("com.talmera.aws.username", account.getUsername());
        store.putString("SmbPhoneNumber", account.getPhone());
        store.putString("com.talmera.aws.cloudtoken", account.getToken());
        store.putString("com.talmera.aws.unifiedID", account.getUnifiedId());
        store.putInt("SubscribeNewsletters", account.getSubscribeNewsletters());
        store.putString("VipNumber", account.getVipNumber());
        store.commit();
        // Only whether the cloud token is empty is logged, never the token itself.
        Logger.info("ConfirmEmailFragment", "saveSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(account.getToken()));
    }
}
