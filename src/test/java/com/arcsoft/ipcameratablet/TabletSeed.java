/*
 * Helpers shared by the tablet tests. signIn makes and signs in a fresh account, clears the
 * previous session and cameras, keeps the login in preferences and wires the app's link and
 * download services to answer binds. It must run before bindCamera, cloudCamera and openTablet,
 * which use the session's token. openTablet and startTablet start the app through its splash and
 * wait until the drawer's grid holds the expected number of cameras. nextScreen, cloudCamera and
 * texts read back what a test needs to check.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Seeding and waiting for the tablet tests: an account made by the cloud SDK's own sign-up,
 * signed in through the app's UserSession and kept in the preferences the way the login screen
 * does, cameras bound through the esd call the app uses. Names are unique, as the stand-ins live
 * on between tests. The host's part: the app's link and download services answer its binds.
 */
final class TabletSeed {
    static final String PASSWORD = "secret1";
    /** A 10-inch tablet held landscape (xlarge: DeviceUtils.isPhone is false). */
    static final String TABLET = "sw800dp-w1280dp-h800dp-xlarge-land";

    private TabletSeed() {
    }

    /** A new account, signed in through the app; returns its name. */
    static String signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // "t" plus the first 8 characters of a random UUID, so each test gets its own account.
        String email = "t" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        // Sign-up must return 0, or the test stops here.
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, PASSWORD, "", 0,
                new CoreCloudDef.CoreAccountInfo()));
        com.arcsoft.privarex.SignedInAccount.activate(email);
        UserSession.logout();
        // The previous test's session and camera manager are dropped so the new account starts
        // with no cameras.
        CameraManager.releaseInstance();
        UserSession.login(app, email, PASSWORD, "", null, null);
        // Login finishes in the background; wait until the session reports it.
        StartSeed.waitFor(UserSession::isLoggedIn);
        PreferenceStore.open(app, "GeneralInfo")
                .putString("com.talmera.aws.username", email)
                .putString("com.talmera.aws.password", PASSWORD)
                .putString("com.talmera.aws.cloudtoken", UserSession.getToken())
                .commit();
        // Robolectric does not start services for binds on its own, so each service is created
        // here and its binder registered.
        serveBinds(LinkService.class);
        serveBinds(DownloadService.class);
        return email;
    }

    /** The host's part: the app's own service answers the app's binds to it. */
    private static void serveBinds(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        // Any bind to this intent is now answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
    }

    /** Binds a new camera to the signed-in account; returns its source id. */
    static String bindCamera(String email) {
        // Twelve hex characters from a random UUID with its dashes removed give a unique device
        // id.
        String did = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // Binding must return 0, or the test stops here.
        assertEquals(0, LeCam.BindWiredCameraInfo(did, email, UserSession.getToken(), "").ret);
        // The source id the app uses is this fixed prefix followed by the device id.
        return "xxxxS_" + did;
    }

    /**
     * Starts the app the way the launcher does, with the given launch extras, on this tablet: the
     * splash hands a signed-in user on to the tablet drawer, which is started from the splash's
     * intent; returns it once its camera grid has loaded the account's cameras from the cloud.
     */
    static DrawerMainActivity openTablet(Intent launch, int cameras) {
        return startTablet(launch, cameras).get();
    }

    /** As {@link #openTablet}, with the drawer's controller. */
    static ActivityController<DrawerMainActivity> startTablet(Intent launch, final int cameras) {
        // setup runs the splash's full start, and a signed-in user is sent on from there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must hand on to the tablet drawer, which shows the tablet layout is in use.
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DrawerMainActivity> controller = Robolectric.buildActivity(DrawerMainActivity.class, next)
                .setup().visible();
        final DrawerMainActivity main = controller.get();
        // Ready once the grid counts the expected cameras and no progress dialog is showing on
        // top.
        StartSeed.waitFor(() -> main.cameraListFragment.getCameraCount() == cameras
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
                        && ShadowDialog.getLatestDialog().isShowing()));
        // A short idle lets the tiles lay out before the caller reads them.
        StartSeed.idleFor(100);
        return controller;
    }

    /** The next screen the activity started, past the system's permission request; null for none. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            // Intents with no component, such as the system's permission request, are skipped;
            // null means nothing more was started.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The camera as the cloud now lists it to the signed-in account. */
    static DeviceInfo cloudCamera(String srcId) {
        // The cloud's list filtered to this one source id; exactly one entry must come back.
        DeviceInfo[] list = LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, srcId,
                null, null).deviceList;
        assertEquals(1, list.length);
        return list[0];
    }



    /** The texts of the shown views under root. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // Depth first in child order, so texts come out in layout order.
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return;
        }
        // Only TextViews with some text are added.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
