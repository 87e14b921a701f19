/*
 * Builds the signed-in state that the purchase and settings tests start from, in a fixed order.
 * First an account is signed up through CoreCloudAPI. Then the previous test's push, session and
 * camera manager are torn down and the new account logs in through UserSession. Finally a camera
 * is bound through LeCam and the camera list is reloaded. Every step asserts a zero result or a
 * non-null value, so a seeding failure stops the test at the seed rather than later in the screen
 * under test. Random e-mail addresses and device ids keep the tests apart.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.StartSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.upns.UPNSManager;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * Test seeding for the purchase, sharing and push tests: an account made by the cloud SDK's own
 * sign-up, signed in through the app's UserSession, cameras bound through the esd call the app
 * uses and loaded by the app's CameraManager. Names are unique, as the cloud stand-in lives on
 * between tests.
 */
public final class PurchaseSeed {

    private PurchaseSeed() {
    }

    /** A new account's e-mail address (password "secret1"), made through the cloud SDK. */
    public static String signUp() {
        String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
        assertEquals(0, CoreCloudAPI.getInstance().signup(email, "secret1", "", 0,
                new CoreCloudDef.CoreAccountInfo()));
        com.arcsoft.privarex.SignedInAccount.activate(email);
        return email;
    }

    /**
     * Ends the last test's session as the app's logout does, then signs email in through the app's
     * session, the way the login screen does (which also starts the push registration).
     */
    public static void login(String email) {
        Context context = RuntimeEnvironment.getApplication();
        // The previous account's push registration, session and CameraManager singleton are
        // dropped first, so no state from the last test's account carries into this login.
        UPNSManager.logout();
        UserSession.logout();
        CameraManager.releaseInstance();
        UserSession.login(context, email, "secret1", "", null, null);
        // The login completes asynchronously, so the seed blocks until the session reports that it
        // is logged in.
        StartSeed.waitFor(UserSession::isLoggedIn);
    }

    /** A new account, signed in, owning one new camera that the app's camera list holds. */
    public static CameraInfo ownerWithCamera() {
        String email = signUp();
        login(email);
        return bindCamera(email);
    }

    /** Binds a new camera to the signed-in account email and reloads the app's camera list. */
    public static CameraInfo bindCamera(String email) {
        // A random UUID without dashes, cut to 12 characters, gives a unique device id.
        String did = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        assertEquals(0, LeCam.BindWiredCameraInfo(did, email, UserSession.getToken(), "").ret);
        assertNotNull(CameraManager.getInstance().loadCamerasFromServer());
        // The camera list holds the camera under "xxxxS_" followed by the device id, so the lookup
        // builds that id; a null result means the bind did not reach the app's list.
        CameraInfo camera = CameraManager.getInstance().findCameraById("xxxxS_" + did);
        assertNotNull(camera);
        return camera;
    }

}
