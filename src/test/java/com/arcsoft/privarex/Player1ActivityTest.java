package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class Player1ActivityTest {

    private ActivityController<Player1Activity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    private static Intent liveIntent(CameraInfo camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player1Activity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        return intent;
    }

    /**
     * The phone reaches no P2P peer for the camera, so the first live view fails as a P2P timeout;
     * the app switches the camera to the relay and plays from there.
     */
    @Test
    public void liveViewFallsBackToTheRelayAndPlays() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        PlayerSeed.reportOnline(camera);
        screen = Robolectric.buildActivity(Player1Activity.class, liveIntent(camera)).setup().visible();
        Player1Activity activity = screen.get();
        StartSeed.waitFor(() -> camera.isFullRelay());
        StartSeed.idleFor(200);
        StartSeed.waitFor(() -> activity.playing);
        assertTrue(activity.playbackSession.getAddress().startsWith("tcpliveview://"));
        assertEquals(View.GONE, activity.findViewById(R.id.player1bar_progressbar).getVisibility());
        assertTrue(activity.controller.rootView.findViewById(R.id.player1bar_tb_audio).isEnabled());
    }

    /** A camera without a recording plan shows the plan banner where the timeline would be. */
    @Test
    public void unpaidCameraShowsThePlanBannerInsteadOfTheTimeline() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        View bar = screen.get().controller.rootView;
        assertEquals(View.GONE, bar.findViewById(R.id.player1bar_bottom_ll_timeline_area).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.player1bar_expired_ads).getVisibility());
    }

    /**
     * Live errors the player reports: "in use" stops the view with a message, and every error is
     * retried after 200 ms.
     */
    @Test
    public void liveErrorsOfThePlayer() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();

        activity.onProgressRange(activity.player, 0, 12897);
        assertNull(activity.player);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.in_use), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        StartSeed.idleFor(200);
        StartSeed.waitFor(() -> activity.playing);
        activity.onProgressRange(activity.player, 0, -1);
        assertFalse(activity.playing);
        StartSeed.idleFor(200);
        StartSeed.waitFor(() -> activity.playing);
    }
}
