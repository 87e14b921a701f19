/*
 * Shared fixture for the settings tests. signInWithCamera creates a fresh cloud account and logs
 * the app in by filling UserSession directly. It then readies PeerManager, has CameraStandIn join
 * a camera and loads the camera list, returning the app's record of that camera. start builds each
 * screen and records its controller in a static list, which only closeAll empties, so closeAll
 * must run after every test. waitFor is the common polling loop that lets background work finish
 * while the main looper runs.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.ActivityHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Seeds the settings tests through the app's and the SDK's own calls: a sign-up in the cloud, the
 * app's login, a camera bound to the account and the app's camera list loaded from the cloud.
 */
final class SettingsSeed {

    /**
     * Shared by all tests in the run, so each account and camera id gets a distinct number.
     */
    private static final AtomicInteger counter = new AtomicInteger();
    /**
     * Controllers of every screen built by start, oldest first.
     */
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    private SettingsSeed() {
    }

    /**
     * A new account signed in through the app with one camera bound to it and online; the app's
     * camera.
     */
    static CameraInfo signInWithCamera() {
        // Defaults to SD status 1.
        return signInWithCamera(1);
    }

    /**
     * As signInWithCamera, a camera whose SD card has that status (1 none, 2 faulty, 3 working).
     */
    static CameraInfo signInWithCamera(int sdCard) {
        return signInWithCamera(sdCard, null);
    }

    /** As signInWithCamera(sdCard), a camera that joins with those support values (JSON). */
    static CameraInfo signInWithCamera(int sdCard, String supportValues) {
        // The counter together with nanoTime keeps every email distinct, even when the cloud still
        // holds accounts from earlier runs.
        int n = counter.incrementAndGet();
        String email = "settings" + n + "-" + System.nanoTime() + "@example.com";
        String password = "secret" + n;
        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        // The test requires signup to return 0 and fails here otherwise.
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, password, null, 0, info));
        com.arcsoft.privarex.SignedInAccount.activate(email);

        // The session the app's login keeps (UserSession.login would also start the push
        // registration, which waits on the peer logon with SystemClock.sleep and so moves the
        // clock of every timeout under the test).
        UserSession.logout();
        // Dropping the manager clears the cameras of a previous test's account.
        CameraManager.releaseInstance();
        // A new session of the app: its camera command queue starts empty, as after the main
        // screen released the last one.
        ActivityHandler.release();
        CoreCloudDef.CoreLoginParam login = new CoreCloudDef.CoreLoginParam();
        login.szEmail = email;
        login.szPassword = password;
        // The SDK login fills info, whose email and token are copied into the session below.
        assertEquals(0, CoreCloudAPI.getInstance().login(login, info));
        UserSession.accountInfo = info;
        UserSession.email = info.szEmail;
        UserSession.password = password;
        UserSession.setToken(info.szToken);
        UserSession.loginState = 1;

        // The app's start (SplashActivity) readies the peer hub; the camera then joins the account
        // (the camera stand-in's entry), which connects it.
        PeerManager.init(RuntimeEnvironment.getApplication());
        // Joins n with the last five digits of nanoTime, which are computed before the
        // concatenation: n = 3 and a nanoTime ending in 48217 give cam348217.
        String did = "cam" + n + System.nanoTime() % 100000;
        assertNotNull(com.arcsoft.privarex.xmpp.CameraStandIn.join(email, password, did, null, 0, sdCard, supportValues));
        assertNotNull(CameraManager.getInstance().loadCamerasFromServer());
        // The app lists the camera under an id built from the did with a fixed prefix.
        CameraInfo camera = CameraManager.getInstance().findCameraById("xxxxS_" + did);
        assertNotNull(camera);
        return camera;
    }

    /**
     * Starts a screen with the intent its caller in the app builds and shows it; closeAll closes
     * it again.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen to resumed, and visible() attaches its window so that layout
        // and clicks work.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        started.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens the test started, newest first, as leaving them does, so that the
     * listeners they registered with the app's hubs go with them.
     */
    static void closeAll() {
        // Newest first, so a screen opened from another is closed before its opener.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // A screen that has already gone part of the way may throw when it is driven
                // through pause and stop; destroy alone is tried then.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                started.get(i).destroy();
            }
        }
        // Cleared so the next test starts with no recorded controllers.
        started.clear();
    }

    /**
     * A single-method predicate that the tests supply as a lambda.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    static void waitFor(Condition condition) {
        // At most 500 rounds with a 20 ms sleep each, so about 10 seconds in all. The condition is
        // checked before each round, so one that already holds returns without sleeping.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            try {
                // The sleep gives background threads time to work, and the idle that follows runs
                // whatever they posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the final idle, so a condition that came true on the last round
        // still passes.
        assertTrue("condition did not hold in time", condition.holds());
    }
}
