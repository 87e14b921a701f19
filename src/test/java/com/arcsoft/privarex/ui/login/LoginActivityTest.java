/*
 * Drives the login screen under Robolectric through each account flow: it fills a page's fields,
 * clicks its buttons, then checks the cloud's account records, the dialogs and toasts shown, and
 * the activity the screen starts. Each test builds a fresh screen with start(), which idles the
 * main looper so the pager and its pages exist before any lookup. Background work is awaited by
 * polling with waitFor and waitForStarted rather than by one idle, since replies come back later.
 * The signed-out hook and the finally blocks restore static state (the session, AppConfig flags,
 * the edition) that every later test shares.
 */
package com.arcsoft.privarex.ui.login;

import static com.arcsoft.privarex.SignedInAccount.waitFor;
import static com.arcsoft.privarex.SignedInAccount.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.talmera.aws.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * The account jobs of the login screen: sign-up by e-mail, login with a right and a wrong
 * password, the stored login, the password reset by e-mail and by phone, sign-up by phone and the
 * activation mail. The cloud is the in-memory stand-in behind the cloud SDK; the check codes it
 * texts and the links it mails are read from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signedOut() {
        // The session is static, so a login from an earlier test would otherwise carry over;
        // logout clears the session but keeps the stored account, which the stored-login test
        // depends on.
        UserSession.logout();
    }

    @Test
    public void signUpWithEmailCreatesTheAccountAndLogsIn() throws Exception {
        // A random address keeps each run clear of accounts that earlier tests left in the same
        // cloud store.
        String email = "new-" + UUID.randomUUID() + "@mail.example";
        LoginActivity activity = start();
        // In the default edition page 0 is sign-up, page 1 is login and page 2 is the
        // forgotten-password page.
        assertEquals(0, activity.viewPager.getCurrentItem());
        View signup = activity.pageViews.get(0);
        fillSignup(signup, email, "Secret123", "Secret123");
        signup.findViewById(R.id.btn_ok).performClick();
        // Sign-up finishes in the background and the confirm-mail view exists only once keyHandler
        // holds it, so the checks below must wait for both.
        waitFor(() -> activity.keyHandler != null && activity.keyHandler.getView() != null);

        CloudStore.Account account = CloudStore.byName(email);
        assertNotNull(account);
        // The cloud record holds the password exactly as typed.
        assertEquals("Secret123", account.password);
        View confirm = activity.keyHandler.getView();
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_email_tv_message)).getText().toString().contains(email));

        // Not before the mailed link is followed.
        confirm.findViewById(R.id.confirm_email_btn_login).performClick();
        // A login before activation is refused with this alert; dismissing it means the next
        // alertMessage waits for a new showing alert instead of reading this one.
        assertEquals(activity.getString(R.string.user_not_activate), alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // activate marks the account as if the mailed link had been followed.
        SignedInAccount.activate(email);
        confirm.findViewById(R.id.confirm_email_btn_login).performClick();
        // waitForStarted returns the intent of the next activity the screen starts.
        Intent main = waitForStarted(activity);
        assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void signUpRefusesMismatchesShortPasswordsTakenAddressesAndPhoneNumbers() throws Exception {
        // create returns the address of a new account, used here as an address that is already
        // taken.
        String taken = SignedInAccount.create("Secret123");
        LoginActivity activity = start();
        View signup = activity.pageViews.get(0);

        // The passwords differ in the last character; the toast is read right after the click with
        // no wait, so this check runs on the spot.
        fillSignup(signup, "a-" + UUID.randomUUID() + "@mail.example", "Secret123", "Secret124");
        signup.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.invalidconfirmpassword), ShadowToast.getTextOfLatestToast());

        // Three characters is below PasswordPolicy's minimum, so the toast names both the minimum
        // and the maximum.
        fillSignup(signup, "b-" + UUID.randomUUID() + "@mail.example", "Ab1", "Ab1");
        signup.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.wrong_password_length, PasswordPolicy.getMinLength(), PasswordPolicy.getMaxLength()),
                ShadowToast.getTextOfLatestToast());

        // The taken address passes the local checks and is refused by the cloud, so it shows as an
        // alert, not a toast.
        fillSignup(signup, taken, "Secret123", "Secret123");
        signup.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.registerfailedwithexistacc), alertMessage());

        // A phone number signs up with a texted check code, which this panel does not ask for.
        fillSignup(signup, "5550100" + (int) (Math.random() * 1000), "Secret123", "Secret123");
        // The number is 5550100 followed by zero to three more digits, for example 5550100 and 42
        // gives 555010042.
        signup.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.smb_login_checkcode_incorrect), alertMessage());
        // None of the four refused attempts started another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logInWithTheRightPasswordOpensTheMainScreen() throws Exception {
        String email = SignedInAccount.create("Secret123");
        LoginActivity activity = start();
        // The login link on page 0 moves the pager to page 1.
        activity.findViewById(R.id.login_view).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // logIn always fills page 1, which the pager keeps built whichever page is current.
        logIn(activity, email, "Secret123");

        Intent main = waitForStarted(activity);
        assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
        // The login screen finishes itself once it has started the main screen.
        assertTrue(activity.isFinishing());
        // The account name is saved in the "GeneralInfo" preferences under this key.
        assertEquals(email, activity.getSharedPreferences("GeneralInfo", 0).getString("com.talmera.aws.username", null));
    }

    @Test
    public void logInWithAWrongPasswordOrAnUnknownNameShowsTheError() throws Exception {
        String email = SignedInAccount.create("Secret123");
        LoginActivity activity = start();
        logIn(activity, email, "Wrong999");
        // The alert joins the reason and the error-code text; each case carries the number the
        // cloud reports for it, 10005 here and 11205 below.
        assertEquals(activity.getString(R.string.password_incorrect) + activity.getString(R.string.error_code, 10005), alertMessage());
        // Dismissed so the next alertMessage cannot return this alert again.
        ShadowDialog.getLatestDialog().dismiss();

        logIn(activity, "nobody-" + UUID.randomUUID() + "@mail.example", "Secret123");
        assertEquals(activity.getString(R.string.user_not_exsit) + activity.getString(R.string.error_code, 11205), alertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aStoredLoginSignsInWithoutTyping() throws Exception {
        String email = SignedInAccount.create("Secret123");
        LoginActivity first = start();
        logIn(first, email, "Secret123");
        // Waiting for the main screen makes sure the login finished and the account was stored
        // before the session is cleared.
        waitForStarted(first);
        // The app is started again later: the session is gone, the stored account is not.
        UserSession.logout();

        // No field is filled: the new screen finds the stored account and logs in by itself.
        LoginActivity again = start();
        Intent main = waitForStarted(again);
        assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserSession.isLoggedIn());
        // The restored session belongs to the stored account, not just to any account.
        assertEquals(email, UserSession.email);
    }

    @Test
    public void forgotPasswordByEmailSendsTheResetOnlyForAnAccount() throws Exception {
        String email = SignedInAccount.create("Secret123");
        LoginActivity activity = start();
        // The reset link lives on the login page and moves the pager to page 2.
        activity.pageViews.get(1).findViewById(R.id.resetpw_view).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        View forget = activity.pageViews.get(2);

        ((EditText) forget.findViewById(R.id.et_account)).setText("nobody-" + UUID.randomUUID() + "@mail.example");
        forget.findViewById(R.id.btn_send).performClick();
        // The unknown address is reported by toast only after a cloud lookup, so the toast is
        // polled for.
        waitFor(() -> activity.getString(R.string.user_not_exsit).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) forget.findViewById(R.id.et_account)).setText(email);
        forget.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.resetpw_suc), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert posts the move back to the login page; idling the looper
        // runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void forgotPasswordByPhoneFindsNoAccountForTheNumber() throws Exception {
        LoginActivity activity = start();
        // showForgetPage opens page 2 directly, with no click on the login page.
        activity.showForgetPage();
        View forget = activity.pageViews.get(2);
        ((EditText) forget.findViewById(R.id.et_account)).setText("5550199");
        // A number-like account takes the phone path; with no account for the number no check-code
        // panel is made.
        forget.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.smb_login_account_not_exist), alertMessage());
        assertNull(activity.checkCodePanel);
    }

    @Test
    public void activateNowMailsTheLinkAgainAndTheAccountLogsInOnceItIsFollowed() throws Exception {
        String email = "new-" + UUID.randomUUID() + "@mail.example";
        // Signing up through the cloud API with no check code makes an e-mail account that is not
        // yet activated; 0 means success.
        assertEquals(0, com.arcsoft.coreapi.sdk.CoreCloudAPI.getInstance().signup(email, "Secret123", null, 0,
                new com.arcsoft.coreapi.sdk.CoreCloudDef.CoreAccountInfo()));
        LoginActivity activity = start();
        logIn(activity, email, "Secret123");
        // Logging in to an inactive account offers to mail the activation link again.
        assertEquals(activity.getString(R.string.remind_active_account), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.keyHandler != null && activity.keyHandler.getView() != null);
        // Two "Mail" log entries: one from the sign-up and one from the resend just confirmed.
        assertEquals(2, org.robolectric.shadows.ShadowLog.getLogsForTag("Mail").size());

        SignedInAccount.activate(email);
        activity.keyHandler.getView().findViewById(R.id.confirm_email_btn_login).performClick();
        assertEquals(DrawerMainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void signUpByPhoneWithTheTextedCode() throws Exception {
        // The phone-registration edition: the texted code first, then the password.
        AppConfig.phoneRegisterEnabled = AppConfig.captchaLogin = AppConfig.phoneRegistration = true;
        // E-mail confirmation is off so a finished phone sign-up goes straight to the main screen;
        // the finally block puts all four static flags back.
        AppConfig.confirmEmailAfterSignup = false;
        try {
            // The suffix runs from 1000000 to 9999998, so numbers range from 5551000000 to
            // 5559999998, each with ten digits.
            String phone = "555" + (1000000 + (int) (Math.random() * 8999999));
            LoginActivity activity = start();
            View signup = activity.pageViews.get(0);
            ((EditText) signup.findViewById(R.id.et_account)).setText(phone);
            // Asks the cloud to text a code; the wait below lasts until that code has been
            // recorded for the number.
            signup.findViewById(R.id.ll_get_captcha).performClick();
            waitFor(() -> SignedInAccount.smsCode(phone) != null);

            ((EditText) signup.findViewById(R.id.et_captcha)).setText("000000");
            // A wrong code is refused before the password panel opens.
            signup.findViewById(R.id.btn_ok).performClick();
            assertEquals(activity.getString(R.string.smb_login_checkcode_incorrect), alertMessage());
            ShadowDialog.getLatestDialog().dismiss();

            ((EditText) signup.findViewById(R.id.et_captcha)).setText(SignedInAccount.smsCode(phone));
            signup.findViewById(R.id.btn_ok).performClick();
            // Only the right code opens the check-code panel, where the password is chosen.
            waitFor(() -> activity.checkCodePanel != null && activity.checkCodePanel.isShowing());
            View panel = activity.findViewById(R.id.login_ll_check_code);
            ((EditText) panel.findViewById(R.id.login_et_new_password)).setText("Secret123");
            ((EditText) panel.findViewById(R.id.login_et_confirm_password)).setText("Secret123");
            panel.findViewById(R.id.login_tv_done).performClick();

            assertEquals(DrawerMainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
            // The session keeps the phone number as its account.
            assertEquals(phone, UserSession.getPhoneNumber());
        } finally {
            AppConfig.phoneRegisterEnabled = AppConfig.captchaLogin = AppConfig.phoneRegistration = false;
            AppConfig.confirmEmailAfterSignup = true;
        }
    }

    @Test
    public void resetByPhoneWithTheTextedCode() throws Exception {
        String phone = "555" + (1000000 + (int) (Math.random() * 8999999));
        com.arcsoft.coreapi.sdk.CoreCloudAPI cloud = com.arcsoft.coreapi.sdk.CoreCloudAPI.getInstance();
        // The account is made outside the screen, first asking for a code and then signing up with
        // it; both calls return 0 on success.
        assertEquals(0, cloud.requestCheckCode(phone, 1));
        assertEquals(0, cloud.signup(phone, "Secret123", SignedInAccount.smsCode(phone), 0,
                new com.arcsoft.coreapi.sdk.CoreCloudDef.CoreAccountInfo()));
        LoginActivity activity = start();
        activity.showForgetPage();
        View forget = activity.pageViews.get(2);
        ((EditText) forget.findViewById(R.id.et_account)).setText(phone);
        forget.findViewById(R.id.btn_send).performClick();
        // For a phone account, send texts a code and opens the panel that takes the new password
        // and that code.
        waitFor(() -> activity.checkCodePanel != null && activity.checkCodePanel.isShowing());
        View panel = activity.findViewById(R.id.login_ll_check_code);
        ((EditText) panel.findViewById(R.id.login_et_new_password)).setText("Secret456");
        ((EditText) panel.findViewById(R.id.login_et_confirm_password)).setText("Secret456");

        ((EditText) panel.findViewById(R.id.login_et_captcha)).setText("000000");
        // The wrong code is refused and the password stays as it was.
        panel.findViewById(R.id.login_tv_done).performClick();
        assertEquals(activity.getString(R.string.smb_login_checkcode_incorrect), alertMessage());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) panel.findViewById(R.id.login_et_captcha)).setText(SignedInAccount.smsCode(phone));
        panel.findViewById(R.id.login_tv_done).performClick();
        // Success shows a toast and returns the pager to the login page.
        waitFor(() -> activity.getString(R.string.change_password_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The cloud record now holds the new password.
        assertEquals("Secret456", CloudStore.byName(phone).password);
    }

    @Test
    public void storeUserSignsInOnceTheTextedCodeAuthorisesThePhone() throws Exception {
        // The edition is static; it is kept here and put back in the finally block.
        com.arcsoft.privarex.AppMode edition = AppConfig.appMode;
        AppConfig.appMode = com.arcsoft.privarex.AppMode.PrivarexSMB;
        // loadConfig applies the store edition's settings, under which page 0 is the login page
        // and page 1 the forgotten-password page.
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
        try {
            // The office puts in the store user, its store and the store's cloud login.
            String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
            // A random suffix keeps the store name unique across runs.
            String store = "Harbour Store " + UUID.randomUUID();
            // addStoreUser's result is passed to addStore to attach the store; the last argument
            // is the short MD5 of the store name in upper case.
            com.arcsoft.coreapi.sdk.BackOffice.addStore(com.arcsoft.coreapi.sdk.BackOffice.addStoreUser(phone, "store-pass", 1),
                    store, "Ann", "5550100", com.arcsoft.digest.Md5Util.shortMd5(store).toUpperCase());
            LoginActivity activity = start();
            View login = activity.pageViews.get(0);
            ((EditText) login.findViewById(R.id.et_username)).setText(phone);
            ((EditText) login.findViewById(R.id.et_password)).setText("store-pass");
            login.findViewById(R.id.btn_login).performClick();

            // This phone is not authorised yet: a code texted to the store user authorises it.
            assertEquals(activity.getString(R.string.smb_login_device_not_authorized), alertMessage());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits for both the texted code and the device-authorisation view before typing the
            // code.
            waitFor(() -> SignedInAccount.smsCode(phone) != null && activity.deviceAuthActive);
            // The code is sent again: the newest one counts.
            activity.findViewById(R.id.device_auth_tv_resend_check_code).performClick();
            // Two "SMS" log entries show the resend went out, so smsCode below returns the newer
            // code.
            waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("SMS").size() == 2);
            ((EditText) activity.findViewById(R.id.device_auth_et_check_code)).setText(SignedInAccount.smsCode(phone));
            activity.findViewById(R.id.device_auth_btn_verify).performClick();

            assertEquals(DrawerMainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
            // SmbManager holds the store that the login chose.
            assertEquals(store, com.arcsoft.privarex.smb.SmbManager.getInstance().getCurrentStoreName());
            assertTrue(UserSession.isLoggedIn());
        } finally {
            AppConfig.appMode = edition;
        }
    }

    /** In the store edition, a store user's forgotten password is texted to its phone. */
    @Test
    public void aStoreUsersForgottenPasswordIsTextedToItsPhone() throws Exception {
        com.arcsoft.privarex.AppMode edition = AppConfig.appMode;
        AppConfig.appMode = com.arcsoft.privarex.AppMode.PrivarexSMB;
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
        try {
            String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
            // A store user with no store is enough for the password text.
            com.arcsoft.coreapi.sdk.BackOffice.addStoreUser(phone, "storepass1", 1);
            LoginActivity activity = start();
            activity.pageViews.get(0).findViewById(R.id.resetpw_view).performClick();
            View forget = activity.pageViews.get(1);
            ((EditText) forget.findViewById(R.id.et_account)).setText(phone);
            // In this edition the forgotten-password page sends with btn_ok.
            forget.findViewById(R.id.btn_ok).performClick();
            assertEquals(activity.getString(R.string.smb_login_send_password_success), alertMessage());
            // The text carries the password itself, which smsCode returns for the number.
            assertEquals("storepass1", SignedInAccount.smsCode(phone));
        } finally {
            AppConfig.appMode = edition;
        }
    }

    /**
     * In the store edition, signs in a store user the office put in, with its store, through the
     * login screen, authorising the phone with the code texted to it; the screen the login opens.
     * An earlier test's session is logged out first, as the app's log-out does.
     */
    public static Intent signInStoreUser(String phone, String password) throws Exception {
        // Clearing the session and releasing the camera manager lets this run after an earlier
        // sign-in in the same process.
        UserSession.logout();
        com.arcsoft.privarex.camera.CameraManager.releaseInstance();
        // The caller must have set the store edition, since page 0 is read as the login page.
        LoginActivity activity = start();
        View login = activity.pageViews.get(0);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.smb_login_device_not_authorized), alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> SignedInAccount.smsCode(phone) != null && activity.deviceAuthActive);
        ((EditText) activity.findViewById(R.id.device_auth_et_check_code)).setText(SignedInAccount.smsCode(phone));
        activity.findViewById(R.id.device_auth_btn_verify).performClick();
        // Returns the intent of the screen the login opened.
        return waitForStarted(activity);
    }

    @Test
    public void storeManagerOfTheProEditionSignsInWithItsPassword() throws Exception {
        com.arcsoft.privarex.AppMode edition = AppConfig.appMode;
        // loadConfig is not called here; only the edition is switched.
        AppConfig.appMode = com.arcsoft.privarex.AppMode.HemuPro;
        try {
            String manager = "manager-" + UUID.randomUUID();
            com.arcsoft.coreapi.sdk.BackOffice.addStore(com.arcsoft.coreapi.sdk.BackOffice.addStoreUser(manager, "store-pass", 2),
                    "Quay Store", "Ben", "5550101", "Quay-pass1");
            LoginActivity activity = start();
            View login = activity.pageViews.get(0);
            ((EditText) login.findViewById(R.id.et_username)).setText(manager);
            ((EditText) login.findViewById(R.id.et_password)).setText("wrong-pass");
            login.findViewById(R.id.btn_login).performClick();
            // Only the start is compared, since more text may follow the message.
            assertTrue(alertMessage().startsWith(activity.getString(R.string.hemu_smb_error_password_wrong)));
            ShadowDialog.getLatestDialog().dismiss();

            ((EditText) login.findViewById(R.id.et_password)).setText("store-pass");
            login.findViewById(R.id.btn_login).performClick();
            Intent main = waitForStarted(activity);
            assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
            // The main screen gets the signed-in name under the store-name extra.
            assertEquals(manager, main.getStringExtra("com.talmera.aws.HemuSmbStoreName"));
        } finally {
            AppConfig.appMode = edition;
        }
    }

    @Test
    public void theLogoMakesRoomForTheKeyboard() {
        LoginActivity activity = start();
        View area = activity.pageViews.get(1).findViewById(R.id.resize_area);
        // The full height is laid out first so the drop to 400 counts as a shrink.
        area.layout(0, 0, 480, 700);
        // The soft keyboard takes the lower part of the window.
        area.layout(0, 0, 480, 400);
        // When the area shrinks the logo is hidden to make room.
        assertEquals(View.GONE, activity.appLogo.getVisibility());
        area.layout(0, 0, 480, 700);
        // Back at full height the logo shows again.
        assertEquals(View.VISIBLE, activity.appLogo.getVisibility());
    }

    private static LoginActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The clear-top flag is set as the app sets it when it returns to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setup runs create, start and resume; the idle then runs whatever they posted to the main
        // looper.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills the three sign-up fields on the page given; the caller clicks.
     */
    private static void fillSignup(View signup, String account, String password, String confirm) {
        ((EditText) signup.findViewById(R.id.et_account)).setText(account);
        ((EditText) signup.findViewById(R.id.et_password)).setText(password);
        ((EditText) signup.findViewById(R.id.et_confirm_password)).setText(confirm);
    }

    /**
     * Uses page 1, the login page of the default edition; the store edition tests fill page 0
     * themselves.
     */
    private static void logIn(LoginActivity activity, String account, String password) {
        View login = activity.pageViews.get(1);
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The message of the alert the screen shows once its background work is done. */
    private static String alertMessage() throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded, and only a showing
        // dialog counts, so a dismissed earlier alert is never read.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        // The message is read from the same latest dialog that the wait accepted.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
