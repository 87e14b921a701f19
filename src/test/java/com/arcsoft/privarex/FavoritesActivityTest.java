package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.arcsoft.privarex.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu's "My favorites": the clip pages of the user's camera, and none without a camera. */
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
}
