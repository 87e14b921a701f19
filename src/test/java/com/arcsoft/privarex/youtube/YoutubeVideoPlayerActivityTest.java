/*
 * Builds YoutubeVideoPlayerActivity with the two video addresses taken from ProductInfo and checks
 * the state the screen settles in when nothing plays. A second test checks the orientation it
 * requests. Each test drives the activity on through pause, stop and destroy.
 */
package com.arcsoft.privarex.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.VideoView;

import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The face recognition tutorial video, opened with the addresses the tutorial step takes from the
 * product information. Only the maker's server has that information, so there is no video to
 * play: the screen keeps loading until the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoPlayerActivityTest {

    @Test
    public void tutorialWithoutProductInfoKeepsLoadingUntilLeft() {
        Context context = RuntimeEnvironment.getApplication();
        // The addresses are read from ProductInfo.getInstance() just as the tutorial step reads
        // them.
        Intent intent = new Intent().putExtra("com.talmera.aws.VideoUrl", ProductInfo.getInstance().getRegisterUrl())
                .putExtra("com.talmera.aws.NewVideoUrl", ProductInfo.getInstance().getNewRegisterUrl());
        ActivityController<YoutubeVideoPlayerActivity> controller =
                Robolectric.buildActivity(YoutubeVideoPlayerActivity.class, intent).setup();
        YoutubeVideoPlayerActivity activity = controller.get();

        // Opening the tutorial counts as having seen it.
        assertFalse(PreferenceStore.open(context, "GeneralInfo")
                .getBoolean("com.talmera.aws.FaceRecognitionFirstTime", true));
        // The loading bar stays visible, no path reaches the VideoView, and the activity has not
        // finished itself.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.simple_video_pb_loading).getVisibility());
        assertNull(shadowOf((VideoView) activity.findViewById(R.id.simple_video_vv_video)).getVideoPath());
        assertFalse(activity.isFinishing());
        // Completes the lifecycle so the activity is destroyed inside the test.
        controller.pause().stop().destroy();
    }

    /** On a phone the tutorial video plays in landscape. */
    @Test
    public void tutorialOnAPhoneTurnsToLandscape() {
        Intent intent = new Intent().putExtra("com.talmera.aws.VideoUrl", ProductInfo.getInstance().getRegisterUrl())
                .putExtra("com.talmera.aws.NewVideoUrl", ProductInfo.getInstance().getNewRegisterUrl());
        ActivityController<YoutubeVideoPlayerActivity> controller =
                Robolectric.buildActivity(YoutubeVideoPlayerActivity.class, intent).setup();
        // Under Robolectric's default device configuration, setup() is enough for the activity to
        // request sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, controller.get().getRequestedOrientation());
        controller.pause().stop().destroy();
    }
}
