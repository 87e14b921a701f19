package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.CloudStore;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.h5.H5PagerAdapter;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.xmpp.CameraStandIn;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The controls on the live view's bar, as far as the camera (its XMPP stand-in) and the stand-in player answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class PlayerBarControllerTest {

    // The player the current test opened. Tests that close their own screen set this back to null
    // so the @After close does not run twice on it.
    private ActivityController<Player1Activity> screen;

    @After
    public void leaveTheScreen() {
        // close does nothing on null, so tests that already closed and cleared their screen pass
        // through here harmlessly.
        PlayerSeed.close(screen);
    }

    @Test
    public void hdToggleSwitchesTheCameraToHd() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View hd = activity.controller.rootView.findViewById(R.id.player1bar_tb_video_quality);
        // Waits for the camera's reported HD state to read "Off" before the click, so the later
        // "On" can only come from the toggle and not from the initial load.
        StartSeed.waitFor(() -> "Off".equals(camera.getHdVideo()));

        hd.performClick();
        StartSeed.waitFor(() -> "On".equals(camera.getHdVideo()));
    }

    @Test
    public void muteToggleSilencesTheLiveAudioAndIsRemembered() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        // The mute button is found by R.id.voice; the test reads its effect through the player's
        // speed.
        View mute = activity.controller.rootView.findViewById(R.id.voice);

        mute.performClick();
        // The speed reads 0 after the first tap and 1 after the second.
        assertEquals(0f, activity.player.getSpeed(), 0f);
        // The default passed to getBoolean is the opposite of the expected value in each check
        // (false here, true below), so both checks pass only if LivePreviewMute was really
        // written.
        assertTrue(PreferenceStore.open(activity, "GeneralInfo").getBoolean("LivePreviewMute", false));

        mute.performClick();
        assertEquals(1f, activity.player.getSpeed(), 0f);
        assertFalse(PreferenceStore.open(activity, "GeneralInfo").getBoolean("LivePreviewMute", true));
    }

    /** The snapshot button saves the picture the live view shows: the camera's latest. */
    @Test
    public void snapshotSavesTheCamerasPicture() {
        // Storage permissions are granted before the screen opens, because the snapshot is written
        // under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // Stores a 64x48 JPEG, stamped with the current time, as the camera's latest picture,
        // which the live view then shows.
        CameraStandIn.snapshot(camera.getSrcId(), System.currentTimeMillis(), picture(64, 48));
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        tapSnapshot(activity);

        // Formatting snapshot_saved with an empty argument leaves only the text before the path,
        // so startsWith matches whatever path the app reports.
        String saved = activity.getString(R.string.snapshot_saved, "");
        StartSeed.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
        // Snapshots land in the app-named folder's Snapshot directory under external storage.
        // Exactly one file of 64x48 shows the camera's picture was saved at its own size.
        File[] snapshots = new File(Environment.getExternalStorageDirectory(),
                DeviceUtils.getAppName(activity) + "/Snapshot").listFiles();
        assertEquals(1, snapshots.length);
        Bitmap picture = BitmapFactory.decodeFile(snapshots[0].getPath());
        assertEquals(64, picture.getWidth());
        assertEquals(48, picture.getHeight());
    }

    /** The snapshot button, while the live view shows no picture (the camera took none), fails and saves no file. */
    @Test
    public void snapshotWithoutAPictureSavesNoFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // No CameraStandIn.snapshot call is made here, so the camera has no picture to show.
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        tapSnapshot(activity);

        String failed = activity.getString(R.string.snapshot_failed);
        // The failure text takes no argument, so an exact match is used instead of a prefix.
        StartSeed.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        File[] snapshots = new File(Environment.getExternalStorageDirectory(),
                DeviceUtils.getAppName(activity) + "/Snapshot").listFiles();
        assertEquals(0, snapshots.length);
    }

    /** The snapshot button, while a recorded section tapped on the timeline plays, saves that section's preview. */
    @Test
    public void snapshotOfAPlayingSectionSavesItsPreview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The account and camera are built step by step here because the recording and the plan
        // must exist before the app first loads the camera list.
        String email = StartSeed.signUp();
        String camera = CameraStandIn.join(email, StartSeed.PASSWORD, null);
        long now = System.currentTimeMillis();
        // A one-minute recording runs from now - 3,600,000 to now - 3,540,000 ms, that is from 60
        // to 59 minutes ago, and carries a 64x48 preview.
        CameraStandIn.record(camera, now - 3_600_000L, now - 3_540_000L, null, new byte[64], picture(64, 48));
        PlayerSeed.givePlan(camera);
        StartSeed.login(email);
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // Position 1 is the first camera row. List positions run one past the input adapter's
        // indexes, and tapRow clicks i + 1 for the same reason.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
        list.performItemClick(null, 1, 0);
        // Robolectric only records the intent the main screen started, so the player is built from
        // that intent by hand.
        screen = Robolectric.buildActivity(Player1Activity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        Player1Activity activity = screen.get();
        Timeline timeline = activity.controller.timeline;
        // now - 3,570,000 ms is 59.5 minutes ago, halfway through the recorded minute.
        long tapped = now - 3_570_000L;
        // The tap is only made once the timeline has loaded an entry at that time, so that it hits
        // a section.
        StartSeed.waitFor(() -> timeline.entryAt(tapped) != null);
        PlayerSeed.tapTimeline(timeline, tapped);
        // playing together with !liveMode means the recorded section plays, not the live view.
        StartSeed.waitFor(() -> activity.playing && !activity.liveMode);

        View shutter = activity.controller.rootView.findViewById(R.id.player1bar_ll_snapshot);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 1, 1, 0));
        String saved = activity.getString(R.string.snapshot_saved, "");
        StartSeed.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
        File[] snapshots = new File(Environment.getExternalStorageDirectory(),
                DeviceUtils.getAppName(activity) + "/Snapshot").listFiles();
        // No live picture was stored in this test, so a width of 64 can only come from the
        // section's preview.
        assertEquals(64, BitmapFactory.decodeFile(snapshots[0].getPath()).getWidth());
    }

    /**
     * Recording the live view (the camera's pictures) saves an MP4 file, which the phone's
     * downloads list.
     */
    @Test
    public void recordingWritesAnMp4ThatIsListed() throws Exception {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        long now = System.currentTimeMillis();
        // Stores a 32x24 picture under a recording from 60 to 30 seconds ago, giving the camera
        // pictures for the recording to take frames from.
        CameraStandIn.record(camera.getSrcId(), now - 60000, now - 30000, "1", new byte[64], picture(32, 24));
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View record = activity.controller.rootView.findViewById(R.id.record);

        record.performClick();
        // About two seconds of recording pass between the start tap and the stop tap.
        StartSeed.idleFor(2000);
        record.performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager counts completed downloads; a count of one shows the MP4 was
        // registered with the downloads list.
        StartSeed.waitFor(() -> shadowOf(downloads).getCompletedDownloadsCount() == 1);
        String path = shadowOf(downloads).getCompletedDownload(0).getPath();
        // The main title shows capture_saved formatted with the same path the downloads list
        // holds.
        assertEquals(activity.getString(R.string.capture_saved, path),
                ((TextView) activity.controller.rootView.findViewById(R.id.player1bar_tv_maintitle)).getText().toString());
    }

    /** A camera that took no picture gives the muxer no frame, so a recording stops without a file. */
    @Test
    public void recordingWithoutFramesEndsWithoutAFile() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        View record = activity.controller.rootView.findViewById(R.id.record);
        TextView clock = activity.controller.rootView.findViewById(R.id.recording_time);

        record.performClick();
        // The recording clock appears as soon as recording starts.
        assertEquals(View.VISIBLE, clock.getVisibility());

        record.performClick();
        // The clock hides once the recording ends. The title msg_18 is what this test expects when
        // no file was made.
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
        // isAudioTalking true and a player speed of 0 show the live audio is muted while the talk
        // runs; the second tap restores speed 1.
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
        // Drops the stream buffers the way going to the background does, before the talk starts.
        com.arcsoft.privarex.player.TcpBufferManager.clear();
        // The buffers close on a thread of their own.
        Thread.sleep(200);

        activity.controller.rootView.findViewById(R.id.player1bar_tb_talk).performClick();
        // The talk reports itself as running at once, and the wait below passes only once it has
        // stopped on its own.
        assertTrue(activity.playbackSession.isAudioTalking());
        StartSeed.waitFor(() -> !activity.playbackSession.isAudioTalking());
    }

    /**
     * On a PTZ camera the arrows turn the lens; two presets saved where it pointed are listed again
     * when the panel reopens, and applying one turns the lens back there.
     */
    @Test
    public void ptzPresetsAreSavedAndApplied() {
        // Opens one camera of model "IPC-PT1" through the main screen's row tap, which the PTZ
        // controls need.
        String camera = PlayerSeed.mainWithCameras("IPC-PT1", 1)[0];
        screen = PlayerSeed.tapRow(camera);
        Player1Activity activity = screen.get();
        StartSeed.waitFor(() -> activity.playing);
        View bar = activity.controller.rootView;
        View ptz = bar.findViewById(R.id.player1bar_ib_ptz);
        assertTrue(ptz.isShown());
        ptz.performClick();
        View left = bar.findViewById(R.id.player1bar_ib_ptz_left);
        assertTrue(left.isShown());
        left.performClick();
        // The left-arrow indicator image shows after the tap.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.player1bar_iv_ptz_left).getVisibility());
        ListView list = bar.findViewById(R.id.favorite_list);
        // The favourites list's last row is the entry for adding a preset (savePreset clicks it),
        // so two presets give a count of 3.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        savePreset(bar, rows, "Door");
        bar.findViewById(R.id.player1bar_ib_ptz_right).performClick();
        bar.findViewById(R.id.player1bar_ib_ptz_right).performClick();
        // Worked lens positions as (pan, tilt): one left tap gives (-1, 0), saved as Door; two
        // right taps give (1, 0), saved as Window; applying Door brings it back to (-1, 0).
        StartSeed.waitFor(() -> java.util.Arrays.asList(1, 0).equals(lens(camera)));
        savePreset(bar, rows, "Window");

        bar.findViewById(R.id.tv_ptz_favorite).performClick();
        StartSeed.waitFor(() -> rows.getCount() == 3);
        // Row 0 is the first preset saved, Door.
        View door = rows.getView(0, null, list);
        assertEquals("Door", ((TextView) door.findViewById(R.id.ptz_item_tv_name)).getText().toString());
        door.findViewById(R.id.ptz_item_tv_applied).performClick();
        StartSeed.waitFor(() -> java.util.Arrays.asList(-1, 0).equals(lens(camera)));
    }

    /** Opens the presets panel, saves where the lens points under name, and closes the panel. */
    private static void savePreset(View bar, HeaderViewListAdapter rows, String name) {
        View favourites = bar.findViewById(R.id.tv_ptz_favorite);
        favourites.performClick();
        // The row count before saving; the wait below requires exactly one more row.
        int saved = rows.getCount();
        // The last row is the add entry; clicking it opens the naming dialog.
        rows.getView(rows.getCount() - 1, null, null).performClick();
        // The dialog opens asynchronously, so the wait checks both that it is an AlertDialog and
        // that it is showing.
        StartSeed.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.ptz_favorite_et_name)).setText(name);
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.waitFor(() -> rows.getCount() == saved + 1);
        // A second tap on the favourites button closes the panel again.
        favourites.performClick();
    }

    /** The PTZ panel offers flip and zoom to a camera that reported its model, and hides them otherwise. */
    @Test
    public void ptzFlipAndZoomOnlyForACameraThatReportedItsModel() {
        for (String model : new String[] {null, "IPC-PT1"}) {
            screen = PlayerSeed.playLive(model == null ? PlayerSeed.ownerWithCamera() : PlayerSeed.ownerWithCamera(model));
            View bar = screen.get().controller.rootView;
            bar.findViewById(R.id.player1bar_ib_ptz).performClick();
            int shown = model == null ? View.GONE : View.VISIBLE;
            assertEquals(shown, bar.findViewById(R.id.player1bar_rl_ptz_flip).getVisibility());
            assertEquals(shown, bar.findViewById(R.id.player1bar_rl_ptz_zoom_in).getVisibility());
            // Each screen is closed inside the loop because the field keeps only the latest one.
            PlayerSeed.close(screen);
        }
        // Cleared so the @After close does not close the last screen again.
        screen = null;
    }

    /** In the PrivarexAli edition the player of a suite camera shows its H5 pages under the video. */
    @Test
    public void suiteCameraShowsItsH5Pages() {
        // The edition is saved and restored. The two flags are reset to false, not to earlier
        // values, so this test assumes they start false.
        AppMode edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.PrivarexAli;
        AppConfig.h5PagesEnabled = true;
        AppConfig.suiteLayout = true;
        try {
            CameraInfo camera = PlayerSeed.ownerWithCamera();
            screen = PlayerSeed.playLive(camera);
            ViewPager pages = screen.get().controller.rootView.findViewById(R.id.player1bar_bottom_vp_h5_pages);
            assertTrue(pages.isShown());
            assertTrue(pages.getAdapter() instanceof H5PagerAdapter);
        } finally {
            PlayerSeed.close(screen);
            screen = null;
            AppConfig.appMode = edition;
            AppConfig.h5PagesEnabled = false;
            AppConfig.suiteLayout = false;
        }
    }

    /** A picture of that size as the camera takes it (JPEG). */
    static byte[] picture(int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** In the ChinaMobile edition the player, opened from the list's row tap, plays under its control bar. */
    @Test
    public void chinaMobilePlayerOpensWithItsControlBar() {
        AppMode edition = AppConfig.appMode;
        // Switches AppConfig.appMode to this edition for the test only; finally puts the saved
        // value back.
        AppConfig.appMode = AppMode.ChinaMobile;
        try {
            // A null model means the cameras report no model.
            String camera = PlayerSeed.mainWithCameras(null, 1)[0];
            screen = PlayerSeed.tapRow(camera);
            Player1Activity activity = screen.get();
            StartSeed.waitFor(() -> activity.playing);
            // The control bar's snapshot button is enabled once the player plays.
            assertTrue(activity.controller.rootView.findViewById(R.id.player1bar_bottom_iv_snapshot).isEnabled());
        } finally {
            PlayerSeed.close(screen);
            screen = null;
            AppConfig.appMode = edition;
        }
    }

    /** In the ChinaMobile edition the control bar's snapshot button saves the picture the live view shows. */
    @Test
    public void chinaMobileControlBarSnapshotSavesThePicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppMode edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.ChinaMobile;
        try {
            String camera = PlayerSeed.mainWithCameras(null, 1)[0];
            // The picture is stored after the camera joined and before its row is tapped, so the
            // live view already has it.
            CameraStandIn.snapshot(camera, System.currentTimeMillis(), picture(64, 48));
            screen = PlayerSeed.tapRow(camera);
            Player1Activity activity = screen.get();
            StartSeed.waitFor(() -> activity.playing);

            activity.controller.rootView.findViewById(R.id.player1bar_bottom_iv_snapshot).performClick();
            String saved = activity.getString(R.string.snapshot_saved, "");
            StartSeed.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(saved));
            // Only the file count is checked here, not the picture's size.
            assertEquals(1, new File(Environment.getExternalStorageDirectory(),
                    DeviceUtils.getAppName(activity) + "/Snapshot").listFiles().length);
        } finally {
            PlayerSeed.close(screen);
            screen = null;
            AppConfig.appMode = edition;
        }
    }

    /** Where the camera reports its lens points (pan, tilt). */
    private static Object lens(String camera) {
        // Reads under the CloudStore class monitor, so the read does not interleave with other
        // code that holds the same lock. The returned value is compared against a list of (pan,
        // tilt) integers.
        synchronized (CloudStore.class) {
            return CloudStore.device(camera).settings.get("1793/81");
        }
    }

    private static void tapSnapshot(Player1Activity activity) {
        // Sends a down and an up touch at (1, 1), inside the view, at the same instant, so the
        // press goes through the view's touch handling rather than performClick.
        View shutter = activity.controller.rootView.findViewById(R.id.player1bar_ll_snapshot);
        long now = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
