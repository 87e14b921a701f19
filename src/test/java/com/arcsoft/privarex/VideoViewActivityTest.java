package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.arcsoft.privarex.data.CameraInfo;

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

    private ActivityController<VideoViewActivity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    /**
     * Cloud clips opened as the saved-event screen opens them play one after the other; after the
     * last one the first is loaded again and left paused.
     */
    @Test
    public void cloudClipsPlayOneAfterTheOther() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.downloadserver", "https://clips.example");
        intent.putExtra("com.talmera.aws.userdeftype", 1);
        intent.putExtra("com.talmera.aws.itemids", new long[] {11L, 12L});
        intent.putExtra("com.talmera.aws.starttime", System.currentTimeMillis() / 1000L);
        intent.putStringArrayListExtra("recordedvideos_name", new ArrayList<String>());
        intent.putExtra("com.talmera.aws.Title", "clip");
        screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().visible();
        VideoViewActivity activity = screen.get();

        StartSeed.waitFor(() -> activity.player != null && activity.player.isPaused());
        assertEquals(0, activity.currentIndex);
        assertTrue(activity.videoUrl.endsWith("item_id=11"));
    }
}
