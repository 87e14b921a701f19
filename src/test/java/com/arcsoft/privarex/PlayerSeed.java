package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test seeding for the player and media tests: an account made by the cloud SDK's own sign-up,
 * signed in through the app's UserSession, a camera bound through the esd call the app uses and
 * loaded by the app's CameraManager. Names are unique, as the stand-ins live on between tests.
 */
public final class PlayerSeed {

    private PlayerSeed() {
    }

    /** A new account, signed in through the app, owning one new camera that the app's camera list holds. */
    public static CameraInfo ownerWithCamera() {
        String email = signIn();
        // The device id is the first 12 characters of a random UUID with its dashes removed, so
        // each test binds a fresh id.
        String did = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // The esd binding must return ret 0 before the camera list is reloaded.
        assertEquals(0, LeCam.BindWiredCameraInfo(did, email, UserSession.getToken(), "").ret);
        assertNotNull(CameraManager.getInstance().loadCamerasFromServer());
        // The app lists the bound device under "xxxxS_" followed by the device id.
        CameraInfo camera = CameraManager.getInstance().findCameraById("xxxxS_" + did);
        assertNotNull(camera);
        return camera;
    }

    /**
     * A new account, signed in through the app, that a camera of that model joined (the camera
     * stand-in's entry; the other values as a camera's defaults: it pans and tilts), unplugged
     * again until the test plugs it in (reportOnline); the app's camera list holds it.
     */
    public static CameraInfo ownerWithCamera(String model) {
        // Joins with "secret1", the same password signIn uses.
        String srcId = CameraStandIn.join(signIn(), "secret1", null, model, 0, 1, null);
        // Taken offline so the camera only comes online inside reportOnline, while the main screen
        // is listening.
        CameraStandIn.setOnline(srcId, false);
        assertNotNull(CameraManager.getInstance().loadCamerasFromServer());
        return CameraManager.getInstance().findCameraById(srcId);
    }

    /** A new account made by the cloud's sign-up and signed in through the app; its e-mail address. */
    public static String signIn() {
        String email = "p" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, "secret1", "", 0,
                new CoreCloudDef.CoreAccountInfo()));
        SignedInAccount.activate(email);
        // The session is logged out and the CameraManager singleton released before signing in, so
        // neither keeps state from the previous account.
        UserSession.logout();
        CameraManager.releaseInstance();
        UserSession.login(RuntimeEnvironment.getApplication(), email, "secret1", "", null, null);
        // Sign-in completes asynchronously, so this waits until UserSession reports it.
        StartSeed.waitFor(UserSession::isLoggedIn);
        // The main page logs the phone on to the camera network once the account is signed in.
        PeerManager.login(RuntimeEnvironment.getApplication(), null, UserSession.getToken(), email, "secret1",
                UserSession.unifiedId);
        StartSeed.waitFor(PeerManager::isLoggedIn);
        // The splash starts the P2P node.
        IPCamApplication.prepareResources();
        // Waits for PeerManager.status to reach 1 after prepareResources.
        StartSeed.waitFor(() -> PeerManager.status == 1);
        return email;
    }

    /**
     * The camera connects to the cloud (the camera stand-in's entry) while the main screen, from
     * which the player is opened, lists it: the main screen hears it and opens a P2P session to
     * it. The splash and the main screen are then closed, so that they stay out of the screens
     * under test.
     */
    public static void reportOnline(CameraInfo camera) {
        // The main screen is built from the intent the splash started, matching the app's launch
        // path.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<DrawerMainActivity> screen = Robolectric.buildActivity(DrawerMainActivity.class,
                org.robolectric.Shadows.shadowOf(splash.get()).getNextStartedActivity()).setup().visible();
        close(splash);
        com.arcsoft.privarex.widget.CameraListView list = screen.get().findViewById(com.talmera.aws.R.id.main_dslv_camera_list);
        // The camera is only brought online once the list shows it, so the main screen is there to
        // hear it.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() > 0);
        CameraStandIn.setOnline(camera.getSrcId(), true);
        // A stream address for the camera shows the P2P session was opened.
        StartSeed.waitFor(() -> PeerManager.getStreamAddress(camera.getSrcId()) != null);
        close(screen);
    }

    /**
     * The back office puts the camera on a recording plan for a month, as when it was paid
     * elsewhere; the app's camera list shows it from its next load.
     */
    public static void givePlan(String srcId) {
        ServicePurInfo plan = new ServicePurInfo();
        // A 7-day recording plan that expires 30 × 86,400,000 = 2,592,000,000 ms from now.
        plan.iServiceID = 7;
        plan.sServiceName = "7 days recording";
        plan.iDVRDays = 7;
        BackOffice.givePlan(srcId, plan, System.currentTimeMillis() + 30 * 86_400_000L);
    }

    /**
     * Opens the live view of an online camera the way the camera list does and lets it play over
     * P2P. Close the screen with {@link #close} at the end of the test: the player slot it holds is
     * shared by every screen.
     */
    public static ActivityController<Player1Activity> playLive(CameraInfo camera) {
        // The camera must be reported online first so that PeerManager has a stream address when
        // the player starts.
        reportOnline(camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player1Activity.class);
        // The player reads the camera's source id from this extra.
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        ActivityController<Player1Activity> screen = Robolectric.buildActivity(Player1Activity.class, intent).setup().visible();
        Player1Activity activity = screen.get();
        // Returns only once the player plays, so callers can act on the bar right away.
        StartSeed.waitFor(() -> activity.playing);
        return screen;
    }

    /**
     * A new account signed in on the phone, which count cameras of that model (null: none
     * reported), keeping a web socket to the cloud, then joined through the camera stand-in (and
     * so are online), whose main screen is opened as the splash opens it, once its list shows them
     * and the app has a P2P session to each; the cameras' source ids.
     */
    public static String[] mainWithCameras(String model, int count) {
        String email = StartSeed.loggedInAccount();
        String[] cameras = new String[count];
        for (int i = 0; i < count; i++) {
            // Every camera joins with the same model and a webSocket setting of "1", and so comes
            // online.
            cameras[i] = CameraStandIn.join(email, StartSeed.PASSWORD, null, model, 0, 1, "{\"webSocket\":\"1\"}");
        }
        openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // The list adapter counts two entries beyond the cameras, so one camera means 3. The wait
        // also requires a P2P stream address for every camera.
        StartSeed.waitFor(() -> list.getAdapter().getCount() == count + 2
                && java.util.Arrays.stream(cameras).allMatch(id -> PeerManager.getStreamAddress(id) != null));
        return cameras;
    }

    /** Opens the signed-in account's main screen as the splash opens it, for {@link #tapRow}. */
    public static void openMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash finished itself once it started the main screen, which the host then ends.
        mainScreen = Robolectric.buildActivity(DrawerMainActivity.class,
                org.robolectric.Shadows.shadowOf(splash.get()).getNextStartedActivity()).setup().visible();
        close(splash);
        // Stored for tapRow and for tests that read main directly. covered is false because the
        // new main screen is on top.
        main = mainScreen.get();
        covered = false;
    }

    /** The main screen {@link #mainWithCameras} or {@link #openMain} opened. */
    public static DrawerMainActivity main;
    /**
     * Kept so that tapRow can pause, stop and later restart the main screen.
     */
    private static ActivityController<DrawerMainActivity> mainScreen;
    /**
     * True after tapRow opened a screen over the main screen, which is then stopped.
     */
    private static boolean covered;

    /**
     * Taps the camera's row in the main screen's list, as a person does, and opens the screen it
     * starts, which covers the main screen (back on it first, when a screen it opened was closed).
     */
    public static ActivityController<Player1Activity> tapRow(String srcId) {
        // A screen from an earlier tapRow left the main screen stopped, so it is restarted and
        // resumed before its list is tapped.
        if (covered) {
            mainScreen.restart().resume();
        }
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // Matches source ids case-insensitively and clicks position i + 1, since list positions
        // run one past the input adapter's indexes.
        for (int i = 0; i < list.getInputAdapter().getCount(); i++) {
            if (((CameraViewHolder) list.getInputAdapter().getItem(i)).camera.getSrcId().equalsIgnoreCase(srcId)) {
                list.performItemClick(null, i + 1, 0);
            }
        }
        Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // The started intent must target Player1Activity, or the test fails here.
        assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
        // Pause, then build the player, then stop follows the lifecycle order of one activity
        // covering another.
        mainScreen.pause();
        ActivityController<Player1Activity> screen = Robolectric.buildActivity(Player1Activity.class, started).setup().visible();
        mainScreen.stop();
        covered = true;
        return screen;
    }

    /** Taps the timeline where it shows the time (epoch ms), as a person does. */
    public static void tapTimeline(com.arcsoft.privarex.widget.Timeline timeline, long time) {
        // The view's centre stands for getCenterTime, and the full width spans 86,400,000 ms
        // divided by the scale factor. Example: width 1000, scale 1 and a time one hour after
        // centre give x = 500 + 3,600,000 × 1000 / 86,400,000 ≈ 541.7.
        float x = timeline.getWidth() / 2f
                + (float) ((time - timeline.getCenterTime()) * timeline.getScaleFactor() * timeline.getWidth() / 86_400_000L);
        long down = android.os.SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
        // The up comes 50 ms after the down at the same x, so it reads as a tap, not a drag.
        timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Waits until the screen plays. */
    public static void waitForPlaying(ActivityController<Player1Activity> screen) {
        StartSeed.waitFor(() -> screen.get().playing);
    }

    /** Leaves the screen the way the back key does, which gives its player back. */
    public static void close(ActivityController<?> screen) {
        // Null is ignored so that callers can pass a field that was never set or was cleared.
        if (screen != null) {
            screen.pause().stop().destroy();
            // Idles 100 ms after destroy so the released player settles before the next screen
            // takes it.
            StartSeed.idleFor(100);
        }
    }


}
