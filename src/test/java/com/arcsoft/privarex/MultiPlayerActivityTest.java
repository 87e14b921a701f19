/*
 * Robolectric test of the multi-camera screen, with the player's surface views replaced by
 * shadows: it seeds an account whose single camera is reported online, builds the activity, checks
 * that the pager has one page and that the first tile's thumbnail is still visible after 1.5 s of
 * idling.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class MultiPlayerActivityTest {

    // Kept in a field so the @After hook can close the activity even when an assertion fails
    // first.
    private ActivityController<MultiPlayerActivity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    /**
     * The account's camera gets a tile on the first page, which plays its live view from the relay
     * only; the relay stays refused here, so the tile keeps the camera's picture and tries again.
     */
    @Test
    public void camerasOfTheAccountPlayInTheirTiles() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        PlayerSeed.reportOnline(camera);
        screen = Robolectric.buildActivity(MultiPlayerActivity.class).setup().visible();
        MultiPlayerActivity activity = screen.get();
        assertEquals(1, activity.pagerAdapter.getPageCount());
        View tile = activity.pagerAdapter.getView(0, 0);

        // Half a second of idling lets the tile start its attempt before the thumbnail is looked
        // up; a full second more follows, so visibility is checked after 1.5 s in all, by which
        // time the refused relay has failed at least once.
        StartSeed.idleFor(500);
        View thumbnail = tile.findViewById(R.id.player_tv_thumbnail);
        StartSeed.idleFor(1000);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
    }
}
