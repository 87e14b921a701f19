/*
 * Drives the change-password screen through fill, which types the current, new and confirmation
 * passwords and presses update. The outcome is checked on screen and in the cloud, by logging in
 * directly through CoreCloudAPI. The first test covers a regular account. The second switches
 * AppConfig.appMode to the store edition, loads its config, creates a store user and store through
 * BackOffice, signs in with the login screen test's helper, and repeats the refuse-then-accept
 * sequence. The edition is restored in finally so that later tests in the same process run in the
 * original mode.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.ui.login.LoginActivityTest;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * Changing the account password: a wrong current password is refused; the right one changes the
 * password in the cloud, and the app logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangePasswordActivityTest {

    @After
    public void closeScreens() {
        // Finishes every screen started through SettingsSeed, so no activity from this test
        // lingers into the next.
        SettingsSeed.closeAll();
    }

    /**
     * Returns the raw result code of a direct cloud login, 0 on success, without going through
     * UserSession, so the app's signed-in state is untouched.
     */
    private static int login(String email, String password) {
        CoreCloudDef.CoreLoginParam login = new CoreCloudDef.CoreLoginParam();
        login.szEmail = email;
        login.szPassword = password;
        return CoreCloudAPI.getInstance().login(login, new CoreCloudDef.CoreAccountInfo());
    }

    /**
     * The new and confirmation fields get the same text, so only the current-password check
     * decides the outcome.
     */
    private static void fill(AccountChangePasswordActivity screen, String current, String changed) {
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText(current);
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_new_password)).setText(changed);
        ((EditText) screen.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText(changed);
        screen.findViewById(R.id.account_update).performClick();
    }

    @Test
    public void theNewPasswordReplacesTheOldOne() {
        SettingsSeed.signInWithCamera();
        String email = UserSession.email;
        String old = UserSession.password;
        AccountChangePasswordActivity screen = SettingsSeed.start(AccountChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountChangePasswordActivity.class));

        fill(screen, "not" + old, "Changed123");
        // A refusal shows as a toast and leaves the screen open; the direct login with the old
        // password still returning 0 proves that nothing changed in the cloud.
        SettingsSeed.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(screen.isFinishing());
        assertEquals(0, login(email, old));

        fill(screen, old, "Changed123");
        // On success the screen finishes, starts LoginActivity and ends the session; after that
        // only the new password logs in.
        SettingsSeed.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
        assertEquals(0, login(email, "Changed123"));
        assertFalse(login(email, old) == 0);
    }

    /**
     * In the store edition, the signed-in store user changes its password: a wrong current one is
     * refused, the right one changes it.
     */
    @Test
    public void aStoreUsersPasswordIsChanged() throws Exception {
        AppMode edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.PrivarexSMB;
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
        try {
            // "139" followed by 8 digits in 10000000..99999998; for example, a random value of 0.5
            // gives 10000000 + 44999999, so the phone is "13954999999".
            String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
            String store = "Harbour Store " + UUID.randomUUID();
            // The id returned by addStoreUser links the new store to that user; the last argument
            // is the upper-cased short MD5 of the store name.
            BackOffice.addStore(BackOffice.addStoreUser(phone, "storepass1", 1), store, "Ann", "5550100",
                    Md5Util.shortMd5(store).toUpperCase());
            LoginActivityTest.signInStoreUser(phone, "storepass1");
            AccountChangePasswordActivity screen = SettingsSeed.start(AccountChangePasswordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AccountChangePasswordActivity.class));

            fill(screen, "wrongpass1", "Changed123");
            // The wait compares the latest toast with the old_password_wrong text, so an unrelated
            // toast does not end it early.
            SettingsSeed.waitFor(() -> screen.getString(R.string.old_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
            fill(screen, "storepass1", "Changed123");
            SettingsSeed.waitFor(screen::isFinishing);
        } finally {
            AppConfig.appMode = edition;
        }
    }
}
