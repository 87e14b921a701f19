package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The controls on the live view's bar, as far as the camera (its XMPP stand-in) and the stand-in player answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class PlayerBarControllerTest {

    private ActivityController<Player1Activity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    @Test
    public void hdToggleSwitchesTheCameraToHd() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View hd = activity.controller.rootView.findViewById(R.id.player1bar_tb_video_quality);
        StartSeed.waitFor(() -> "Off".equals(camera.getHdVideo()));

        hd.performClick();
        StartSeed.waitFor(() -> "On".equals(camera.getHdVideo()));
    }

    @Test
    public void muteToggleSilencesTheLiveAudioAndIsRemembered() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View mute = activity.controller.rootView.findViewById(R.id.voice);

        mute.performClick();
        assertEquals(0f, activity.player.getSpeed(), 0f);
        assertTrue(PreferenceStore.open(activity, "GeneralInfo").getBoolean("LivePreviewMute", false));

        mute.performClick();
        assertEquals(1f, activity.player.getSpeed(), 0f);
        assertFalse(PreferenceStore.open(activity, "GeneralInfo").getBoolean("LivePreviewMute", true));
    }

    /** The stand-in player decodes no frame, so there is no picture to save. */
    @Test
    public void snapshotWithoutAFrameReportsFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View shutter = activity.controller.rootView.findViewById(R.id.player1bar_ll_snapshot);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        String failed = activity.getString(R.string.snapshot_failed);
        StartSeed.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stand-in muxer gets no frame, so a recording stops without a file. */
    @Test
    public void recordingWithoutFramesEndsWithoutAFile() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View record = activity.controller.rootView.findViewById(R.id.record);
        TextView clock = activity.controller.rootView.findViewById(R.id.recording_time);

        record.performClick();
        assertEquals(View.VISIBLE, clock.getVisibility());

        record.performClick();
        StartSeed.waitFor(() -> clock.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.msg_18),
                ((TextView) activity.controller.rootView.findViewById(R.id.player1bar_tv_maintitle)).getText().toString());
    }

    @Test
    public void talkSendsTheMicrophoneToTheCameraAndMutesTheLiveAudio() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View talk = activity.controller.rootView.findViewById(R.id.player1bar_tb_talk);
        assertTrue(talk.isEnabled());

        talk.performClick();
        // The P2P buffer took the microphone's audio, so the talk goes on.
        StartSeed.idleFor(100);
        assertTrue(activity.playbackSession.isAudioTalking());
        assertEquals(0f, activity.player.getSpeed(), 0f);

        talk.performClick();
        assertFalse(activity.playbackSession.isAudioTalking());
        assertEquals(1f, activity.player.getSpeed(), 0f);
    }

    /**
     * Once the app has dropped its stream buffers (as it does when it goes to the background), a
     * talk reaches no buffer: it ends the way its timeout ends it.
     */
    @Test
    public void talkThatNoBufferTakesEnds() throws InterruptedException {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        com.arcsoft.privarex.player.TcpBufferManager.clear();
        // The buffers close on a thread of their own.
        Thread.sleep(200);

        activity.controller.rootView.findViewById(R.id.player1bar_tb_talk).performClick();
        assertTrue(activity.playbackSession.isAudioTalking());
        StartSeed.waitFor(() -> !activity.playbackSession.isAudioTalking());
    }
}
