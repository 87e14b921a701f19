/*
 * Checks the two ways FavoritesActivity is reached. From the main menu's myfavorites entry it gets
 * the account's first camera; from a player's favourites button it gets the camera being played.
 * After binding on the server, CameraManager is refreshed explicitly so the app sees the cameras.
 * The second test changes static AppConfig fields and restores them in finally.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** "My favorites": the clip pages of one of the user's cameras, and none without a camera. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void theMenuOpensTheFirstCamerasFavoritesOnlyWhenThereIsACamera() {
        String email = StartSeed.loggedInAccount();
        SignedInAccount.serveAppServices();
        DrawerMainActivity main = StartSeed.openMain();
        main.navigateTo("myfavorites");
        // With no camera bound, navigating to favorites starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        String srcId = StartSeed.bindCamera(email);
        // Binding happens only on the server. loadCamerasFromServer refreshes CameraManager so the
        // menu finds the new camera.
        CameraManager.getInstance().loadCamerasFromServer();
        main.navigateTo("myfavorites");
        Intent next = shadowOf(main).getNextStartedActivity();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, next).setup().get();
        // Three seconds idle lets the clip load end. With no recordings the page shows its empty
        // text.
        StartSeed.idleFor(3000);
        assertEquals(srcId, favorites.macId);
        assertTrue(StartSeed.shownTexts(favorites.getWindow().getDecorView()).contains("No video available"));
    }

    /**
     * The favourites of the camera being played, opened from the player's favourites button (the
     * suite bar's, shown for a suite camera in the PrivarexAli edition): that camera's clips, not
     * the first camera's.
     */
    @Test
    @Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
    public void theFavoritesOfThePlayedCameraShowItsClips() {
        // The edition is saved first so finally can put it back; suiteLayout is always reset to
        // false.
        AppMode edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.PrivarexAli;
        AppConfig.suiteLayout = true;
        ActivityController<Player1Activity> screen = null;
        try {
            String email = PlayerSeed.signIn();
            SignedInAccount.serveAppServices();
            String first = StartSeed.bindCamera(email);
            String played = StartSeed.bindCamera(email);
            CameraManager.getInstance().loadCamerasFromServer();
            long now = System.currentTimeMillis();
            CameraStandIn.record(first, now - 90000, now - 80000, "100", new byte[16], null);
            CameraStandIn.record(played, now - 60000, now - 30000, "100", new byte[16], null);
            // The second bound camera is the one played, so a page listing the first camera's clip
            // fails the last assertion.
            screen = PlayerSeed.playLive(CameraManager.getInstance().findCameraById(played));

            View button = screen.get().controller.rootView.findViewById(R.id.player1bar_bottom_iv_favi_suite);
            assertTrue(button.isShown());
            button.performClick();
            Intent intent = shadowOf(screen.get()).getNextStartedActivity();
            FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().visible().get();
            // A clip name is the camera id with its first six characters removed (the length of
            // "xxxxS_"), an underscore, the recording start in milliseconds and ".mp4". The first
            // camera's absent clip name is built the same way.
            String clip = played.substring("xxxxS_".length()) + "_" + (now - 60000) + ".mp4";
            StartSeed.waitFor(() -> StartSeed.shownTexts(favorites.getWindow().getDecorView()).contains(clip));
            assertFalse(StartSeed.shownTexts(favorites.getWindow().getDecorView())
                    .contains(first.substring("xxxxS_".length()) + "_" + (now - 90000) + ".mp4"));
        } finally {
            // screen is still null if setup failed before playLive returned.
            PlayerSeed.close(screen);
            AppConfig.appMode = edition;
            AppConfig.suiteLayout = false;
        }
    }
}
