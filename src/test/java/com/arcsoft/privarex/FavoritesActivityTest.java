package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.xmpp.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My favorites": the clip pages of one of the user's cameras, and none without a camera. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @Test
    public void theMenuOpensTheFirstCamerasFavoritesOnlyWhenThereIsACamera() {
        String email = StartSeed.loggedInAccount();
        SignedInAccount.serveAppServices();
        DrawerMainActivity main = StartSeed.openMain();
        main.navigateTo("myfavorites");
        assertNull(shadowOf(main).getNextStartedActivity());

        String srcId = StartSeed.bindCamera(email);
        CameraManager.getInstance().loadCamerasFromServer();
        main.navigateTo("myfavorites");
        Intent next = shadowOf(main).getNextStartedActivity();
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, next).setup().get();
        StartSeed.idleFor(3000);
        assertEquals(srcId, favorites.macId);
        assertTrue(StartSeed.shownTexts(favorites.getWindow().getDecorView()).contains("No video available"));
    }

    /**
     * The favourites of the camera being played, opened with the intent the player's favourites
     * buttons build (PlayerBarController): that camera's clips, not the first camera's.
     */
    @Test
    public void theFavoritesOfThePlayedCameraShowItsClips() {
        String email = StartSeed.loggedInAccount();
        SignedInAccount.serveAppServices();
        String first = StartSeed.bindCamera(email);
        String played = StartSeed.bindCamera(email);
        CameraManager.getInstance().loadCamerasFromServer();
        long now = System.currentTimeMillis();
        CameraStandIn.record(first, now - 90000, now - 80000, "100", new byte[16], null);
        CameraStandIn.record(played, now - 60000, now - 30000, "100", new byte[16], null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class);
        intent.putExtra(FavoritesActivity.FAVORITES_FROM_PAGE, "FromPreviewPage");
        intent.putExtra("com.talmera.aws.src", played);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().visible().get();
        String clip = played.substring("xxxxS_".length()) + "_" + (now - 60000) + ".mp4";
        StartSeed.waitFor(() -> StartSeed.shownTexts(favorites.getWindow().getDecorView()).contains(clip));
        assertFalse(StartSeed.shownTexts(favorites.getWindow().getDecorView())
                .contains(first.substring("xxxxS_".length()) + "_" + (now - 90000) + ".mp4"));
    }
}
