/*
 * Drives the main screen's lifecycle by hand through Robolectric's ActivityController and checks
 * ApplicationManager's suspended flag and the sign-in state of PeerManager and UserSession at each
 * step. StartSeed supplies the signed-in account, the bound camera and the waits that let
 * background work and the looper's delayed messages run. ApplicationManager, PeerManager and
 * UserSession are read through static accessors, so each test first seeds its own account.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.widget.CameraListView;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Staying signed in: ten seconds in the background suspend the phone's session, coming back signs
 * it in again with the stored login and reloads the camera list; leaving from the list signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {

    @Test
    public void backgroundSuspendsTheSessionAndForegroundSignsInAgain() {
        String email = StartSeed.loggedInAccount();
        StartSeed.bindCamera(email);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The only output of the splash that the test needs is the intent it started. That intent
        // is replayed into DrawerMainActivity, so the main screen starts as it would after the
        // splash.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The splash finished itself: the system stops it.
        splash.pause().stop().destroy();
        ActivityController<DrawerMainActivity> main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().visible();
        CameraListView list = (CameraListView) main.get().findViewById(R.id.main_dslv_camera_list);
        // Waits until the one bound camera is listed, so the count after the later reload can be
        // compared with a known value of 1.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        assertTrue(PeerManager.isLoggedIn());

        // Back within ten seconds: nothing is suspended.
        main.pause().stop();
        StartSeed.idleFor(5000);
        main.restart().resume();
        // Five seconds in the background is under the limit. Idling a further ten seconds after
        // coming back shows that the pending suspend was dropped on resume, not just put off.
        StartSeed.idleFor(10000);
        assertFalse(ApplicationManager.getInstance().isSuspended());
        assertTrue(PeerManager.isLoggedIn());

        main.pause().stop();
        // Ten seconds idle reaches the limit, so the suspend fires and the peer session is
        // dropped.
        StartSeed.idleFor(10000);
        assertTrue(ApplicationManager.getInstance().isSuspended());
        assertFalse(PeerManager.isLoggedIn());

        main.restart().resume();
        assertFalse(ApplicationManager.getInstance().isSuspended());
        // The list shows that it reloads, and the stored login signs the phone in again.
        assertTrue(list.isRefreshing());
        // Sign-in and the reload run asynchronously. The test polls until the stored login
        // succeeds, idles 1.5 seconds, then waits for the refresh to end before it counts the
        // rows.
        StartSeed.waitFor(PeerManager::isLoggedIn);
        StartSeed.idleFor(1500);
        StartSeed.waitFor(() -> !list.isRefreshing());
        assertEquals(1, list.getInputAdapter().getCount());
    }

    @Test
    public void leavingFromTheCameraListSignsOut() {
        String email = StartSeed.loggedInAccount();
        DrawerMainActivity main = StartSeed.openMain();
        // onKeyDown is called directly with a back key-down event. From the list, back opens a
        // confirmation instead of finishing at once.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_exit2), String.valueOf(shadowOf(confirm).getMessage()));
        // Confirming finishes the activity and clears the session, leaving the stored email as an
        // empty string.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.idleFor(100);
        assertTrue(main.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.email);
    }
}
