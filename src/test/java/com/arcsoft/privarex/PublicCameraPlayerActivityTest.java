/*
 * Checks that a publicly shared camera, opened from another account, stays in its loading state.
 * The test shares a camera as its owner and then signs in. It syncs the share list, marks the
 * shared camera online and opens the player screen with the camera's source and share ids. It
 * waits for the player to exist and idles one second before checking that nothing renders and the
 * buffering bar shows.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.data.PublicCamera;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class PublicCameraPlayerActivityTest {

    // Set by the test and closed after it through PlayerSeed.close, so the view's background
    // thread ends before the next test.
    private ActivityController<PublicCameraPlayerActivity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    /**
     * A camera its owner shared publicly plays for another account from the relay only, which
     * stays refused here: the player keeps loading and shows no picture.
     */
    @Test
    public void publicCameraWaitsOnTheRefusedRelay() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // The share has to happen before signIn, since the sync below reads the list as the other
        // account.
        assertEquals(0, PurchaseManager.publicShareDevice(camera.getSrcId()).ret);
        PlayerSeed.signIn();
        assertEquals(0, CameraManager.getInstance().syncShareDevices());
        PublicCamera shared = CameraManager.getInstance().findShareDeviceById(camera.getSrcId());
        // Marks the camera online, so the waiting comes from the relay refusal rather than an
        // offline camera.
        CameraStandIn.setOnline(shared.getSrcId(), true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicCameraPlayerActivity.class);
        intent.putExtra("com.talmera.aws.src", shared.getSrcId());
        intent.putExtra("com.talmera.aws.PublicShareId", shared.getShareId());
        // Both extras use the keys the activity reads; without the share id the screen would not
        // know which share to play.
        screen = Robolectric.buildActivity(PublicCameraPlayerActivity.class, intent).setup().visible();
        PublicCameraPlayerActivity activity = screen.get();
        // The player is created asynchronously, so the test polls for it before idling long enough
        // for any rendering to begin.
        StartSeed.waitFor(() -> activity.player != null);
        StartSeed.idleFor(1000);
        assertFalse(activity.player.rendering);
        assertEquals(View.VISIBLE, activity.bufferProgressBar.getVisibility());
    }
}
