/*
 * Robolectric tests of VideoViewActivity in landscape, with the two player surface views shadowed.
 * Each test gets a camera from PlayerSeed, fills the extras the screen reads, builds the screen
 * visible and checks one outcome: an error dialog, playback, or finishing. The built controller is
 * kept in screen so that the @After step hands it to PlayerSeed.close even when a test fails.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.arcsoft.coreapi.sdk.MediaServer;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class VideoViewActivityTest {

    // Set by each test before any assertion about the screen, and read by leaveTheScreen
    // afterwards.
    private ActivityController<VideoViewActivity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    /**
     * A cloud clip opened as the saved-event screen opens it, from a download server that serves
     * nothing here: on a phone the screen is held in landscape and shows the lock button, and it
     * says the file could not be opened once the player reports the error.
     */
    @Test
    public void aClipTheServerDoesNotServeCannotBeOpened() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.downloadserver", "https://clips.example");
        intent.putExtra("com.talmera.aws.userdeftype", 1);
        // Two item ids; the asserts below show the first is the one opened, as currentIndex is 0
        // and videoUrl ends with item_id=11.
        intent.putExtra("com.talmera.aws.itemids", new long[] {11L, 12L});
        // The start time goes in as seconds, hence the millisecond clock divided by 1000.
        intent.putExtra("com.talmera.aws.starttime", System.currentTimeMillis() / 1000L);
        intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
        intent.putExtra("com.talmera.aws.Title", "clip");
        screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().visible();
        VideoViewActivity activity = screen.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // The lock button is checked right after setup, before the player has reported anything.
        assertEquals(View.VISIBLE, activity.controller.lockView.getVisibility());

        // The error arrives only after the player fails, so the dialog is polled until it exists
        // and shows; its message must equal the file_open_failed string.
        StartSeed.waitFor(() -> activity.errorDialog != null && activity.errorDialog.isShowing());
        assertEquals(activity.getString(R.string.file_open_failed),
                shadowOf(activity.errorDialog).getMessage().toString());
        assertEquals(0, activity.currentIndex);
        assertTrue(activity.videoUrl.endsWith("item_id=11"));
    }

    /** A clip the camera uploaded, opened the same way from the cloud's download server, plays. */
    @Test
    public void aClipTheCameraUploadedPlays() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // The clip starts a minute ago and spans 20 s of 2048 bytes; the item id record returns is
        // the one the screen is told to open.
        long start = System.currentTimeMillis() - 60000;
        long itemId = CameraStandIn.record(camera.getSrcId(), start, start + 20000, "1", new byte[2048], null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        // Here the download server is MediaServer's address, where the clip recorded above is
        // looked up.
        intent.putExtra("com.talmera.aws.downloadserver", MediaServer.address());
        intent.putExtra("com.talmera.aws.userdeftype", 1);
        intent.putExtra("com.talmera.aws.itemids", new long[] {itemId});
        intent.putExtra("com.talmera.aws.starttime", start / 1000L);
        intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
        intent.putExtra("com.talmera.aws.Title", "clip");
        screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().visible();
        VideoViewActivity activity = screen.get();

        // rendering turning true marks that playback began; by then the progress bar is gone and
        // no error dialog was ever created.
        StartSeed.waitFor(() -> activity.rendering);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertNull(activity.errorDialog);
    }

    /**
     * A camera's clip opened from the clip list, as the list opens a clip that is not kept on the
     * phone: with no clip of that path in the store the screen closes.
     */
    @Test
    public void aClipMissingFromTheStoreClosesTheScreen() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.path", "/clips/missing.mp4");
        intent.putExtra("com.talmera.aws.downloadserver", "https://clips.example");
        intent.putExtra("com.talmera.aws.Title", "clip");
        intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
        // download_flag false with a path extra opens the clip the way the clip list does.
        intent.putExtra("download_flag", false);
        screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().visible();
        VideoViewActivity activity = screen.get();

        // No wait is needed: the screen has already finished by the time setup and visible return.
        assertTrue(activity.isFinishing());
    }
}
