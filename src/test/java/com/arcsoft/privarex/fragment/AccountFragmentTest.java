/*
 * Drives the drawer's account page. Each test signs in, builds DrawerMainActivity, idles the main
 * looper so the drawer has its rows, then opens the account row by its text. From there the test
 * clicks through the page's chains of AlertDialogs, fetching each new one with
 * ShadowDialog.getLatestDialog. The two helpers walk the multi-step chains for removal and e-mail
 * change, idling the looper after each positive click so the next dialog exists before it is read.
 * Results are checked on screen and in CloudStore, which is looked up by address.
 */
package com.arcsoft.privarex.fragment;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SignedInAccount;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account page of the drawer: it shows the signed-in account, logs out to the login screen,
 * changes the account's e-mail address and removes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        // signIn returns the address of the signed-in account.
        String email = SignedInAccount.signIn();
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        // Runs the work posted on the main looper so clickRow finds the drawer's rows.
        shadowOf(Looper.getMainLooper()).idle();
        SignedInAccount.clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.account));
        assertTrue(SignedInAccount.shows(main.findViewById(R.id.account_email), email));

        main.findViewById(R.id.setting_btn_loglout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_exit3), shadowOf(confirm).getMessage().toString());
        // Only the positive button of the confirmation logs out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The login intent is what the activity started, read once it appears.
        Intent login = SignedInAccount.waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        SignedInAccount.waitFor(main::isFinishing);
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void removingTheAccountDeletesItFromTheCloudOnlyWithItsPassword() throws Exception {
        // Starts with no session before the account whose password this test knows is created.
        UserSession.logout();
        String email = SignedInAccount.create("Secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View panel = login.findViewById(R.id.loginpanel_login_container);
        ((EditText) panel.findViewById(R.id.et_username)).setText(email);
        ((EditText) panel.findViewById(R.id.et_password)).setText("Secret123");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = SignedInAccount.waitForStarted(login);
        // The intent the login screen started builds the main activity, so it opens as it does
        // after a real sign-in.
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SignedInAccount.clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.account));

        // A wrong password must show the msg_18 text and leave the account in place.
        confirmRemoval(main, "Wrong999");
        SignedInAccount.waitFor(() -> main.getString(R.string.msg_18).equals(latestMessage()));
        assertNotNull(CloudStore.byName(email));

        confirmRemoval(main, "Secret123");
        Intent back = SignedInAccount.waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Null after the right password means the account was deleted.
        assertNull(CloudStore.byName(email));
    }

    @Test
    public void theEmailIsChangedOnlyWithTheAccountsPassword() throws Exception {
        String email = SignedInAccount.signIn();
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SignedInAccount.clickRow((ListView) main.findViewById(R.id.left_drawer), main.getString(R.string.account));
        // A random UUID keeps the new address unused by any other account.
        String newEmail = "moved-" + java.util.UUID.randomUUID() + "@mail.example";

        changeEmail(main, newEmail, "Wrong999");
        SignedInAccount.waitFor(() -> main.getString(R.string.bind_email_failed).equals(latestMessage()));
        // After the failed change, the old address still finds the account and it keeps that
        // address.
        assertEquals(email, CloudStore.byName(email).email);

        changeEmail(main, newEmail, "Secret123");
        SignedInAccount.waitFor(() -> SignedInAccount.shows(main.findViewById(R.id.account_email_address), newEmail));
        // After the change, the account is found under its new address.
        assertNotNull(CloudStore.byName(newEmail));
    }

    /** Change e-mail: the new address, then the password. */
    private static void changeEmail(DrawerMainActivity main, String newEmail, String password) {
        main.findViewById(R.id.account_email_address).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.chemail_dlg_tv_new_email)).setText(newEmail);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the password dialog open before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.cfpsd_dlg_tv_password)).setText(password);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Remove account: tick "I understand", confirm, then give the password. */
    private static void confirmRemoval(DrawerMainActivity main, String password) {
        main.findViewById(R.id.setting_btn_removeaccount).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The removal warning's positive button stays disabled until the checkbox is ticked; this
        // checks that gate before ticking it.
        assertFalse(warning.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) warning.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.cfpsd_dlg_tv_password)).setText(password);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the message only of a showing plain AlertDialog. ProgressDialog extends AlertDialog,
     * so it is excluded explicitly; otherwise a spinner shown during the request could be read.
     * Any other case gives null, so waitFor keeps polling. A null message comes back as the text
     * "null".
     */
    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }
}
