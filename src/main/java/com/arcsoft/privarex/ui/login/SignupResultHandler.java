/*
 * Handles the result of a sign-up request. On result 0 it records analytics and stores the new
 * account in the GeneralInfo preferences. It then takes one of three follow-ups chosen by app
 * configuration: a confirm-email fragment, a phone-based login, or going straight to the main
 * screen. Nonzero codes are grouped into alerts; for the password-related groups, a showing
 * check-code panel reopens its password area so the user can retry.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.SignupCallback;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.AccountBean;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ContactPreferences;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.utils.PreferenceStore;

class SignupResultHandler implements SignupCallback {
    final LoginActivity activity;

    SignupResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignupResult(int result, AccountBean account) {
        activity.hideProgress();
        if (result == 0) {
            IPCamApplication.getTracker().logEvent("1_Login_RegisterSuccess");
            // The statistics type picks at most one analytics service; any other value logs only
            // the tracker event above.
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                FlurryHelper.logEvent("account created successfully");
            } else if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
                UmengHelper.logEvent("account_created_successfully");
            }
            // Saved before a follow-up is chosen, so every success path leaves the account in
            // preferences whatever the next step does.
            saveAccountPreferences(account);
            if (AppConfig.confirmEmailAfterSignup) {
                Bundle bundle = new Bundle();
                bundle.putString("com.talmera.aws.username", account.getUsername());
                bundle.putString("com.talmera.aws.password", account.getPassword());
                Logger.info("", "ConfirmEmailFragment: cc userName=" + activity.username);
                // Kept in keyHandler so that ConfirmEmailCloseListener can detach the fragment and
                // clear the field when it reports back.
                activity.keyHandler = new ConfirmEmailFragment(new ConfirmEmailCloseListener(this), activity);
                activity.keyHandler.setArguments(bundle);
                activity.keyHandler.replaceWith(R.id.loginpanel_signup_container);
            } else if (AppConfig.phoneRegistration) {
                // Expects checkCodePanel to be non-null in this configuration.
                activity.checkCodePanel.hide();
                for (int i = 0; i < activity.pageViews.size(); i++) {
                    if ("Login".equalsIgnoreCase(String.valueOf(((View) activity.pageViews.get(i)).getTag()))) {
                        activity.viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
                activity.usernameField.setText(account.getPhone());
                activity.passwordField.setText(account.getPassword());
                // Logs in with the phone number rather than the username, using the password that
                // was just registered.
                activity.loginWithCredentials(account.getPhone(), account.getPassword(), null);
            } else {
                activity.applyRegisteredAccount(account);
                activity.openMainScreen();
                return;
            }
        } else if (result == 11013) {
            activity.showAlertByResId(activity.getResources().getString(R.string.signup_failed), R.string.registerfailedwithexistacc);
        } else if (result == 11011 || result == 205 || result == 206) {
            activity.showAlertByResId(activity.getResources().getString(R.string.signup_failed), R.string.invalid_email);
        } else if (result == 10005 || result == 10009 || result == 1201 || result == 11010 || result == 11003 || result == 211) {
            activity.showAlertByResId(activity.getResources().getString(R.string.signup_failed), R.string.invalid_password);
            if (activity.checkCodePanel != null && activity.checkCodePanel.isShowing()) {
                activity.checkCodePanel.showPasswordArea();
            }
        } else if (result == 11009 || result == 11008 || result == 210) {
            // Formats the length message with the current policy bounds; e.g. a minimum of 6 and a
            // maximum of 16 put those two numbers into the text.
            activity.showAlert(activity.getResources().getString(R.string.signup_failed), activity.getString(R.string.wrong_password_length, new Object[]{Integer.valueOf(PasswordPolicy.getMinLength()), Integer.valueOf(PasswordPolicy.getMaxLength())}));
            if (activity.checkCodePanel != null && activity.checkCodePanel.isShowing()) {
                activity.checkCodePanel.showPasswordArea();
            }
        } else if (result == 11600) {
            activity.showAlertByResId(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (result == 11602) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (result == 11603) {
            activity.showAlertByResId(activity.getString(R.string.info_title), R.string.register_mobile_already_exist);
            // With no visible panel only the alert is shown; otherwise the panel closes, the login
            // page gets the panel's account and focus moves to the password field.
            if (activity.checkCodePanel == null || !activity.checkCodePanel.isShowing()) {
                return;
            }
            activity.checkCodePanel.hide();
            // getAccount is read after hide(), which leaves the account field untouched, so the
            // name filled in is still the one that was registering.
            for (int i = 0; i < activity.pageViews.size(); i++) {
                if ("Login".equalsIgnoreCase(String.valueOf(((View) activity.pageViews.get(i)).getTag()))) {
                    activity.viewPager.setCurrentItem(i, true);
                    activity.usernameField.setText(activity.checkCodePanel.getAccount());
                    activity.passwordField.requestFocus();
                    return;
                }
            }
        } else {
            activity.showAlertByResId(activity.getResources().getString(R.string.signup_failed), R.string.registerfalied);
        }
    }

    private void saveAccountPreferences(AccountBean account) {
        UserSession.loginState = 0;
        PreferenceStore sp = PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo");
        // When the new username differs from the stored one, ignoring case, contact info, the
        // password policy and the push device id are reset. The per-account config keys are also
        // reset, so those values are not reused for the new account.
        if (!account.getUsername().equalsIgnoreCase(sp.getString("com.talmera.aws.username", ""))) {
            ContactPreferences.clearContactInfo(activity);
            PasswordPolicy.reset(activity);
            UPNSManager.resetDeviceId(activity);
            sp.putLong("com.talmera.aws.ConfigFileItemId", -100L);
            sp.putLong("com.talmera.aws.ConfigFileVersion", 1L);
            sp.putBoolean("com.talmera.aws.FirstLaunch", true);
            sp.putString("com.talmera.aws.StorageDestination", "");
            sp.putBoolean("com.talmera.aws.RecvNotification", true);
        }
        // Runs after the reset above, so without custom storage the destination is overwritten
        // with the fixed value even for a returning account.
        if (!AppConfig.customStorageEnabled) {
            sp.putString("com.talmera.aws.StorageDestination", "ArcSoftCloud");
        }
        sp.putString("SmbPhoneNumber", account.getPhone());
        sp.putString("com.talmera.aws.username", account.getUsername());
        sp.putString("com.talmera.aws.password", account.getPassword());
        sp.putString("com.talmera.aws.cloudtoken", account.getToken());
        sp.putString("com.talmera.aws.unifiedID", account.getUnifiedId());
        sp.putString("VipNumber", account.getVipNumber());
        // FirstLaunch is set to true on every sign-up, not only when the account changed.
        sp.putBoolean("com.talmera.aws.FirstLaunch", true);
        sp.putInt("SubscribeNewsletters", account.getSubscribeNewsletters());
        sp.commit();
        Logger.info("LoginActivity", "saveRegisterSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(account.getToken()));
    }
}
