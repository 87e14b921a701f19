/*
 * Seeds accounts, sessions and cameras for the start and core tests through the app's own screens
 * and SDK calls, leaving no screen open afterwards. loggedInAccount chains signUp and login; login
 * logs out through AccountFragment, types the credentials into LoginActivity, opens the screen the
 * login started, waits for PeerManager to report a login and destroys both screens. bindCamera and
 * sendCommand rely on that session's token. All waiting goes through waitFor, which idles the main
 * looper between sleeps so that callbacks posted from background threads run.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.fragment.AccountFragment;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.talmera.aws.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test seeding for the start and core tests: accounts made by the cloud SDK's own sign-up, signed
 * in through the app's UserSession, cameras bound through the esd call the app uses. Names are
 * unique, as the stand-ins live on between tests.
 */
public final class StartSeed {
    /**
     * Used by signUp and the one-argument login, so a seeded account always signs in with the
     * password it was made with.
     */
    public static final String PASSWORD = "secret1";

    private StartSeed() {
    }

    /** A new account's e-mail address, made through the cloud SDK. */
    public static String signUp() {
        String email = "s" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        // Any nonzero return from signup fails the test before activation is tried.
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, PASSWORD, "", 0, new CoreCloudDef.CoreAccountInfo()));
        SignedInAccount.activate(email);
        return email;
    }

    /** Signs email in with the seed's password, as {@link #login(String, String)}. */
    public static void login(String email) {
        login(email, PASSWORD);
    }

    /**
     * Signs email in through the app's login screen, as its owner types it in; the app keeps the
     * login, and the main screen the login opens logs the phone on for its P2P sessions. Both
     * screens are closed again, so that the test opens the screens it tries. An earlier session
     * is logged out first through the account page's log-out, which also drops the stored login
     * the login screen would sign in again by itself.
     */
    public static void login(String email, String password) {
        // Logging out also yields the intent of the login screen the log-out started, and that
        // intent, not a bare one, builds the LoginActivity below.
        Intent login = logout();
        // A new session, as after a new start: no camera command of an earlier test is pending.
        com.arcsoft.privarex.purchase.ActivityHandler.release();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login).setup();
        // login_view is clicked before the fields are filled; the fields and button are then
        // looked up inside loginpanel_login_container.
        screen.get().findViewById(R.id.login_view).performClick();
        View panel = screen.get().findViewById(R.id.loginpanel_login_container);
        ((EditText) panel.findViewById(R.id.et_username)).setText(email);
        ((EditText) panel.findViewById(R.id.et_password)).setText(password);
        panel.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks that it has started its next screen, which open then
        // builds from the intent it left.
        waitFor(screen.get()::isFinishing);
        ActivityController<? extends Activity> main = open(shadowOf(screen.get()).getNextStartedActivity());
        // The login screen is destroyed only after its next intent was read; the main screen stays
        // up until PeerManager reports a login, then goes through pause, stop and destroy in
        // lifecycle order.
        screen.pause().stop().destroy();
        waitFor(PeerManager::isLoggedIn);
        main.pause().stop().destroy();
        // CameraSyncManager must keep its singleton in a static field named instance, or
        // newProcess throws and the login fails.
        newProcess(com.arcsoft.privarex.database.CameraSyncManager.class);
    }

    /**
     * Log out and OK on the account page, as its owner logs out; waits until the page's screen
     * closes, and returns the login screen the log-out opens.
     */
    private static Intent logout() {
        // A bare FragmentActivity hosts the AccountFragment so its log-out can be clicked without
        // the app's main screen; idle runs the pending commit so the fragment's view exists.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(new AccountFragment(), "account").commit();
        shadowOf(Looper.getMainLooper()).idle();
        host.get().getSupportFragmentManager().findFragmentByTag("account").getView()
                .findViewById(R.id.setting_btn_loglout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The host finishing marks the log-out as done after OK on the latest dialog.
        waitFor(host.get()::isFinishing);
        host.pause().stop().destroy();
        // The intent is read after destroy, and as getNextStartedActivity removes it, login is its
        // only reader.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    /** Starts and shows the screen intent names, as the system does. */
    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            // The class is resolved from the intent's component name, so whatever screen the login
            // starts can be opened; a class that is no Activity fails in asSubclass with a
            // ClassCastException.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().visible();
        } catch (ClassNotFoundException e) {
            // An unknown class name ends the seeding with an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drops the singleton of cls that an earlier test left, as a new start of the app would, so
     * that it is made again for the signed-in account.
     */
    private static void newProcess(Class<?> cls) {
        try {
            // Sets the static field instance to null; setAccessible allows writing a private
            // field, and a missing field or refused access ends in an IllegalStateException.
            java.lang.reflect.Field field = cls.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account, signed in. */
    public static String loggedInAccount() {
        String email = signUp();
        login(email);
        return email;
    }

    /** Binds a new camera to the signed-in account through the esd call the app uses; returns its src id. */
    public static String bindCamera(String email) {
        // did is the first twelve characters of a dashless UUID, e.g. "3f2a9c1d7b0e"; the returned
        // id is "xxxxS_" followed by it.
        String did = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // Needs the session token, so a login must have happened first; ret must be 0.
        assertEquals(0, LeCam.BindWiredCameraInfo(did, email, UserSession.getToken(), "").ret);
        return "xxxxS_" + did;
    }

    /** Sends a camera command through the purchase service, as the app's screens do, and waits for the answer. */
    public static void sendCommand(String srcId, int command, int subCommand, Object value) {
        // Integer.MIN_VALUE marks no answer yet, so any real result, 0 or not, ends the wait; the
        // assertion then accepts only 0.
        final int[] answer = {Integer.MIN_VALUE};
        com.arcsoft.privarex.purchase.PurchaseManager.sendCommand(srcId, command, subCommand, value,
                (id, c, sub, response, result) -> answer[0] = result);
        waitFor(() -> answer[0] != Integer.MIN_VALUE);
        assertEquals(0, answer[0]);
    }

    /**
     * Names the camera the way the set-up screen does (command 1824, type 2, through the purchase
     * service) and waits for the camera's answer.
     */
    public static void nameCamera(String srcId, String name) {
        sendCommand(srcId, 1824, 2, name);
    }

    /** Opens the phone's main screen the way the splash does for a signed-in user, and waits for its camera list. */
    public static DrawerMainActivity openMain() {
        // Going through the splash gives the main screen the splash's own intent and flags, which
        // are asserted before the screen is built from them.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().visible().get();
        // Runs the main looper's posts due within the next 500 ms; anything later is left to the
        // caller's own waitFor.
        idleFor(500);
        return main;
    }

    /**
     * The row of the camera at position, as the camera list shows it (each camera keeps its own
     * row view, which is handed in so the list keeps it).
     */
    public static View cameraRow(com.arcsoft.privarex.widget.CameraListView list, int position) {
        CameraViewHolder holder = (CameraViewHolder) list.getInputAdapter().getItem(position);
        // Each adapter item is a CameraViewHolder; the flag passed to select is true only when
        // getCameraListType returns 0, and the view it picks is handed to getView as the convert
        // view.
        View shown = holder.select(list.getCameraListType() == 0).itemView;
        return list.getInputAdapter().getView(position, shown, list);
    }

    /** Runs the main looper until condition holds, while the app's background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Checks before every round and stops after at most 500 rounds of a 20 ms sleep plus an
        // idle, about 10 s; unlike SignedInAccount.waitFor it takes a BooleanSupplier and wraps an
        // interrupt in IllegalStateException.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a condition that became true in the last idle still
        // passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets the app's delayed posts of the next span of time run. */
    public static void idleFor(long millis) {
        // Advances the paused main looper's clock by millis and runs each post that falls due
        // within that span, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the shown views under view. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped with all its children, since isShown is false under any view
        // that is not visible; texts come depth-first, parent before children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
