/*
 * Robolectric tests of SplashActivity's routing: each builds the splash, reads the class of the
 * next started activity from its shadow and compares it with the expected screen. The @Before
 * logout gives every test a signed-out start, and the tutorial flag and stored login in the
 * "GeneralInfo" PreferenceStore then choose between tutorial, login and main screen.
 * startFromLauncher waits with StartSeed.waitFor in case the splash starts its next screen only
 * after queued main-looper work, while the other tests read the intent right after setup.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starting the app from the launcher: the splash routes to the tutorial, the login screen or the
 * main screen of the phone or tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Without this a session signed in by an earlier test would send the splash straight to the
     * main screen.
     */
    @Before
    public void loggedOut() {
        UserSession.logout();
    }

    /** Starts the launcher activity and returns the screen it moves on to. */
    private static String startFromLauncher() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The splash is built from the package manager's launch intent, the intent a launcher
        // start delivers.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // peek, unlike getNextStartedActivity, does not remove the intent, so it is still there to
        // be read once the finishing check has passed.
        StartSeed.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheTutorialAndLaterStartsTheLogin() {
        // The same launch takes two routes: first the tutorial, then, after building
        // SplashTutorialActivity has stored its flag, the login screen, as no session exists.
        assertEquals(SplashTutorialActivity.class.getName(), startFromLauncher());
        // The tutorial marks itself seen when it opens.
        Robolectric.buildActivity(SplashTutorialActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), startFromLauncher());
    }

    @Test
    public void signedInUserGoesStraightToTheMainScreen() {
        StartSeed.loggedInAccount();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent is read right after setup, so the splash has started the main screen for a
        // signed-in user during its own creation.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        // A direct start keeps the main screen out of recents, and the splash shows no panel.
        assertEquals(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, next.getFlags());
        assertNull(splash.findViewById(com.talmera.aws.R.id.splash_container));
    }

    @Test
    public void storedLoginWithAutoLoginOpensTheMainScreenElseTheLogin() {
        // Only stored values are written here, tutorial seen plus a username and password; no
        // sign-up or login is done, yet the splash routes to the main screen.
        PreferenceStore prefs = PreferenceStore.open(RuntimeEnvironment.getApplication(), "GeneralInfo");
        prefs.putBoolean("com.talmera.aws.ShowTutorialAuto", false).commit();
        prefs.putString("com.talmera.aws.username", "someone@mail.test")
                .putString("com.talmera.aws.password", "secret1").commit();
        assertEquals(DrawerMainActivity.class.getName(), startFromLauncher());

        // Auto-login turned off on the login screen: the stored login stays, but the next start
        // opens the login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking the auto-login box turns it off while hasCachedLogin stays true, so the login
        // route now comes from the auto-login setting alone.
        login.findViewById(com.talmera.aws.R.id.login_cb_auto_login).performClick();
        assertTrue(UserSession.hasCachedLogin());
        assertEquals(LoginActivity.class.getName(), startFromLauncher());

        // With the password removed the cached login no longer counts, and the route stays the
        // login screen.
        prefs.remove("com.talmera.aws.password").commit();
        assertFalse(UserSession.hasCachedLogin());
        assertEquals(LoginActivity.class.getName(), startFromLauncher());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletGoesToTheTabletMainScreen() {
        // The link and download service binders are registered before the account is signed in and
        // the splash is built; the tablet route is taken only under the xlarge-land qualifier.
        SignedInAccount.serveAppServices();
        StartSeed.loggedInAccount();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(com.arcsoft.ipcameratablet.DrawerMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
