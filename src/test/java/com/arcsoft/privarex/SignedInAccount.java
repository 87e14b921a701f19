/*
 * Helpers that the account and drawer tests share to reach a signed-in state and to drive screens
 * under Robolectric. create makes and activates an account through the cloud SDK, and signIn hands
 * such an account to UserSession.login, then polls with waitFor until the login callback reports a
 * code. waitFor, waitForStarted and clickRow all run the main looper by hand, because the app's
 * callbacks are only delivered when it is idled. Mail links and SMS codes are never returned by
 * the SDK; activate and smsCode read them from Robolectric's ShadowLog, so they only work after
 * the message has been logged.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.download.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Test support for the account and drawer tests: an account made through the cloud SDK's own
 * sign-up call, a session signed in through the app's own login call, and waiting for the app's
 * background work.
 */
public final class SignedInAccount {

    /**
     * Only static helpers; no instance is ever made.
     */
    private SignedInAccount() {
    }

    /** Creates a new e-mail account in the cloud stand-in and returns its address. */
    public static String create(String password) {
        // A random UUID makes every call's address new, so repeated calls never sign up the same
        // address twice.
        String email = "user-" + UUID.randomUUID() + "@mail.example";
        // Any nonzero return from signup fails the test here, before activation or login is tried;
        // the account info object is only filled by the SDK and is not read afterwards.
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, password, null, 0, new CoreCloudDef.CoreAccountInfo()));
        // create returns only after the activation link was followed, so callers get an account
        // with nothing left to confirm.
        activate(email);
        return email;
    }

    /** Follows the activation link the cloud mailed to email, read from the log as its owner would. */
    public static void activate(String email) {
        // The link is the last word of the latest "Mail" log line addressed to email; followLink
        // must report success or the test stops here.
        assertTrue(BackOffice.followLink(lastWord("Mail", email)));
    }

    /** The check code last texted to a phone number, read from the log as its owner would. */
    public static String smsCode(String number) {
        // Returns null when no "SMS" line to number was logged.
        return lastWord("SMS", number);
    }

    /** Another phone signs in to the account and changes its password, as its settings do. */
    public static void changePasswordElsewhere(String email, String password, String newPassword) {
        // The login goes straight to the cloud SDK with its own account info, not through
        // UserSession, and the token it returns is what authorises UpdatePassword.
        CoreCloudDef.CoreLoginParam login = new CoreCloudDef.CoreLoginParam();
        login.szEmail = email;
        login.szPassword = password;
        CoreCloudDef.CoreAccountInfo other = new CoreCloudDef.CoreAccountInfo();
        assertEquals(0, CoreCloudAPI.getInstance().login(login, other));
        // UpdatePassword is given the token, the address, the new password and then the old one; a
        // nonzero return fails the test.
        assertEquals(0, com.arcsoft.esd.LeCam.UpdatePassword(other.szToken, email, newPassword, password, ""));
    }

    /**
     * Scans every log item of tag in order and keeps the last match, so a newer mail or code
     * replaces older ones; the result is the text after the message's final space, e.g. "To 555:
     * your code is 4711" gives "4711", and it stays null when nothing matches.
     */
    private static String lastWord(String tag, String to) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The colon after to keeps one recipient from matching another that starts the same,
            // such as "To 5551:" against "To 55512:".
            if (item.msg.startsWith("To " + to + ":")) {
                found = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return found;
    }

    /** Creates an account and signs the app's session in with it, as the login screen does. */
    public static String signIn() throws Exception {
        // Logs out and releases the CameraManager before signing in, so every call starts from the
        // same state whatever an earlier test left.
        UserSession.logout();
        CameraManager.releaseInstance();
        String email = create("Secret123");
        // A one-element array lets the lambda write the result, as lambdas only capture
        // effectively final locals; -1 means no answer yet, and any reported code, 0 or not, ends
        // the wait.
        int[] result = {-1};
        UserSession.login(RuntimeEnvironment.getApplication(), email, "Secret123", "", "", (code, account) -> result[0] = code);
        // The login answers asynchronously, so the main looper is idled until the callback has
        // run; 0 is the only accepted result.
        waitFor(() -> result[0] != -1);
        assertEquals(0, result[0]);
        return email;
    }

    /**
     * The host's part: the app's own link and download services answer the app's binds to them,
     * as the system would bind them.
     */
    public static void serveAppServices() {
        serveBinds(LinkService.class);
        serveBinds(DownloadService.class);
    }

    /**
     * Creates the real service through Robolectric and registers the binder from its onBind with
     * the shadow application for an intent naming that service class, so the app's bindService for
     * it is connected to that binder.
     */
    private static void serveBinds(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        // The service is created but never started or destroyed here; it lives for the rest of the
        // test.
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** The next activity that activity started, waiting for the app's background work. */
    public static Intent waitForStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array instead of being read again.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until condition holds, for at most five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks once before idling, so a condition already true costs no sleep; otherwise up to
        // 250 rounds of a 20 ms sleep and a main-looper idle, 250 × 20 = 5000 ms, let background
        // threads post results that idle then delivers.
        boolean reached = condition.call();
        for (int i = 0; i < 250 && !reached; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            reached = condition.call();
        }
        // The result of the last check decides the assertion.
        assertTrue("condition not reached", reached);
    }

    /** Clicks the row of a list whose view shows text, as the user taps it. */
    public static void clickRow(ListView list, String text) {
        // Each row's view is built anew from the adapter without a convert view, only to be
        // searched for text; the first match is clicked with its adapter id and the looper idled
        // so the click's handlers run before returning.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching row among all getCount() rows fails the test.
        throw new AssertionError("no row shows " + text);
    }

    /** Whether view or one of its children is a text view showing text. */
    public static boolean shows(View view, String text) {
        // Depth-first: a TextView whose text equals text exactly, compared with contentEquals so
        // styled text matches too, ends the search; a ViewGroup is searched child by child in
        // order. Visibility is not checked, so hidden views count as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
