/*
 * Robolectric tests for the single-camera player screen, with its surface views replaced by
 * shadows. Each test seeds an account and cameras through PlayerSeed, StartSeed, CameraStandIn and
 * the back office. It then opens Player1Activity either by tapping a row of the main camera list
 * or from the intent the main screen started. The tests poll fields the activity exposes (playing,
 * player, messageText, controller) with StartSeed.waitFor, or idle the looper for a fixed time
 * when the expected state is an absence. The shared screen field holds whichever player is open so
 * the @After hook can close it; tests that open a second player close the first themselves and
 * reassign the field.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.ui.RecordedVideosPageTest;
import com.arcsoft.privarex.ui.login.LoginActivityTest;
import com.arcsoft.privarex.widget.CameraListView;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlayerSurfaceView.class, ShadowPlayerGLSurfaceView.class})
public class Player1ActivityTest {

    // Reassigned by tests that open the player twice, and set to null by
    // liveStartsWhenPreparedAndStopsOnClose after it closes the screen itself; the @After hook
    // passes it to PlayerSeed.close as it stands.
    private ActivityController<Player1Activity> screen;

    @After
    public void leaveTheScreen() {
        PlayerSeed.close(screen);
    }

    /** The second of two online cameras, tapped in the camera list, plays live over P2P. */
    @Test
    public void liveFromTheSecondOfTwoCameras() {
        // mainWithCameras returns the cameras' ids in row order, so index 1 is the second row;
        // null is passed where another test passes "IPC-PT1".
        String[] cameras = PlayerSeed.mainWithCameras(null, 2);
        screen = PlayerSeed.tapRow(cameras[1]);
        Player1Activity activity = screen.get();
        // waitFor polls until playing turns true, so the checks below read the audio button,
        // session address and loading bar only after playback began.
        StartSeed.waitFor(() -> activity.playing);
        assertTrue(activity.controller.rootView.findViewById(R.id.player1bar_tb_audio).isEnabled());
        // The session address is the rtpliveview scheme followed by the tapped camera's id, which
        // ties the stream to cameras[1] and not to the first row.
        assertTrue(activity.playbackSession.getAddress().startsWith("rtpliveview://" + cameras[1]));
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
    }

    /** Muting one camera's live view keeps the next camera's live view muted. */
    @Test
    public void muteIsKeptForTheNextCamera() {
        String[] cameras = PlayerSeed.mainWithCameras(null, 2);
        screen = PlayerSeed.tapRow(cameras[0]);
        Player1Activity first = screen.get();
        StartSeed.waitFor(() -> first.playing);
        // One click on the voice toggle mutes; the test sees the mute only as the player's speed
        // reading 0.
        first.controller.rootView.findViewById(R.id.voice).performClick();
        assertEquals(0f, first.player.getSpeed(), 0f);
        // The first player is closed before the second row is tapped, so the mute the next player
        // shows has to outlive the closed activity.
        PlayerSeed.close(screen);

        screen = PlayerSeed.tapRow(cameras[1]);
        Player1Activity next = screen.get();
        StartSeed.waitFor(() -> next.playing);
        // No click is made on the new player: its voice toggle must start checked and its speed at
        // 0.
        assertTrue(((ToggleButton) next.controller.rootView.findViewById(R.id.voice)).isChecked());
        assertEquals(0f, next.player.getSpeed(), 0f);
    }

    /**
     * A player closed while it plays, its PTZ arrows shown, leaves the camera on: the row, tapped
     * again, plays it again.
     */
    @Test
    public void aCameraPlaysAgainAfterItsPlayerWasClosed() {
        String camera = PlayerSeed.mainWithCameras("IPC-PT1", 1)[0];
        screen = PlayerSeed.tapRow(camera);
        Player1Activity first = screen.get();
        StartSeed.waitFor(() -> first.playing);
        // The PTZ panel is opened first, so that the player is closed while that panel is up.
        first.controller.rootView.findViewById(R.id.player1bar_ib_ptz).performClick();
        // The presets list gives way to the arrows.
        first.controller.rootView.findViewById(R.id.tv_ptz_favorite).performClick();
        PlayerSeed.close(screen);

        screen = PlayerSeed.tapRow(camera);
        Player1Activity again = screen.get();
        // No assert follows; the test passes once waitFor sees the reopened player playing.
        StartSeed.waitFor(() -> again.playing);
    }

    /**
     * A camera without a web socket that played plays again, tapped in the list, once the app
     * comes back from the background where its session was suspended, beside a camera with one.
     */
    @Test
    public void aCameraPlaysAgainAfterTheAppWasInTheBackground() {
        String email = StartSeed.signUp();
        // The last argument gives this camera a web socket; the camera joined below passes null
        // there and so has none.
        String other = CameraStandIn.join(email, StartSeed.PASSWORD, null, null, 0, 1, "{\"webSocket\":\"1\"}");
        String camera = CameraStandIn.join(email, StartSeed.PASSWORD, null, null, 0, 1, null);
        StartSeed.login(email);
        PlayerSeed.openMain();
        // Both cameras need a stream address before the tap, so the first play does not run ahead
        // of the peer setup.
        StartSeed.waitFor(() -> PeerManager.getStreamAddress(camera) != null && PeerManager.getStreamAddress(other) != null);
        screen = PlayerSeed.tapRow(camera);
        Player1Activity first = screen.get();
        StartSeed.waitFor(() -> first.playing);
        PlayerSeed.close(screen);
        // Ten idle seconds after the player closes let the application reach its suspended state,
        // which the assert confirms before the second tap.
        StartSeed.idleFor(10000);
        assertTrue(ApplicationManager.getInstance().isSuspended());

        screen = PlayerSeed.tapRow(camera);
        Player1Activity again = screen.get();
        StartSeed.waitFor(() -> again.playing);
    }

    /**
     * A camera taken off line (unplugged, through its stand-in) while the list shows is shown so;
     * its live view, tapped in the list, says so and plays nothing.
     */
    @Test
    public void aCameraTakenOffLineShowsItsMessage() {
        String camera = PlayerSeed.mainWithCameras(null, 1)[0];
        CameraStandIn.setOnline(camera, false);
        CameraListView list = (CameraListView) PlayerSeed.main.findViewById(R.id.main_dslv_camera_list);
        // Polls the icon text of row 0, the only camera, until it reads the disconnect string.
        StartSeed.waitFor(() -> PlayerSeed.main.getString(R.string.camera_list_tips_disconnect).equals(
                ((TextView) StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_tv_icon)).getText().toString()));

        screen = PlayerSeed.tapRow(camera);
        Player1Activity activity = screen.get();
        // A fixed half second instead of waitFor, because what is expected is that playing never
        // turns true, so there is no condition to wait for.
        StartSeed.idleFor(500);
        TextView message = activity.messageText;
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.camera_list_tips_disconnect), message.getText().toString());
        assertFalse(activity.playing);
    }

    /**
     * A camera unplugged (through its stand-in) while its live view, tapped in the list, plays:
     * the view ends and says the camera is off line.
     */
    @Test
    public void aCameraTakenOffLineWhileWatchedEndsItsLiveView() {
        String camera = PlayerSeed.mainWithCameras(null, 1)[0];
        screen = PlayerSeed.tapRow(camera);
        Player1Activity activity = screen.get();
        StartSeed.waitFor(() -> activity.playing);

        // Unplugged only after playback began; 500 ms of idling is given for the player to react
        // before the three checks.
        CameraStandIn.setOnline(camera, false);
        StartSeed.idleFor(500);
        assertFalse(activity.playing);
        assertTrue(activity.messageText.isShown());
        assertEquals(activity.getString(R.string.camera_list_tips_disconnect), activity.messageText.getText().toString());
    }

    /** A camera without a recording plan shows the plan banner where the timeline would be. */
    @Test
    public void unpaidCameraShowsThePlanBannerInsteadOfTheTimeline() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // No plan was given here, unlike the timeline test below, so the timeline area must be
        // gone and the expired-plan banner shown.
        screen = PlayerSeed.playLive(camera);
        View bar = screen.get().controller.rootView;
        assertEquals(View.GONE, bar.findViewById(R.id.player1bar_bottom_ll_timeline_area).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.player1bar_expired_ads).getVisibility());
    }

    /**
     * A camera on a plan (given by the back office) shows its timeline of what it recorded; a
     * tap on the second of two sections plays that one.
     */
    @Test
    public void aCameraWithAPlanPlaysASectionTappedOnItsTimeline() throws Exception {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        // Two one-minute sections are recorded: from 120 to 119 minutes ago (7,200,000 to
        // 7,140,000 ms) and from 60 to 59 minutes ago (3,600,000 to 3,540,000 ms).
        long now = System.currentTimeMillis();
        CameraStandIn.record(camera.getSrcId(), now - 7_200_000L, now - 7_140_000L, null, new byte[64], null);
        CameraStandIn.record(camera.getSrcId(), now - 3_600_000L, now - 3_540_000L, null, new byte[64], null);
        // The plan is given after the recordings exist and before any screen opens.
        PlayerSeed.givePlan(camera.getSrcId());
        // The main screen loads the list and opens its only camera's live player.
        screen = Robolectric.buildActivity(Player1Activity.class, SignedInAccount.waitForStarted(StartSeed.openMain()))
                .setup().visible();
        Player1Activity activity = screen.get();
        View bar = activity.controller.rootView;
        assertEquals(View.VISIBLE, bar.findViewById(R.id.player1bar_bottom_ll_timeline_area).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.player1bar_expired_ads).getVisibility());
        Timeline timeline = activity.controller.timeline;
        // now - 3,570,000 ms is 59.5 minutes ago, halfway into the later section, so the tap lands
        // on the second section and not the first.
        long tapped = now - 3_570_000L;
        // Waits until the timeline has loaded an entry covering the tapped time; tapping earlier
        // could find nothing there.
        StartSeed.waitFor(() -> timeline.entryAt(tapped) != null);

        PlayerSeed.tapTimeline(timeline, tapped);
        StartSeed.waitFor(() -> activity.playing);
        // A timeline tap leaves live mode, so liveMode is false during the recorded playback.
        assertFalse(activity.liveMode);
        // lastTimelinePos may differ from the tapped time by up to 30,000 ms, half the 60 s
        // section.
        assertEquals(tapped, activity.lastTimelinePos, 30_000L);
    }

    /**
     * With a plan, the save button of the player, on an event it plays, opens the editor; a name
     * left empty falls back to the event's own, and the saved clip is listed with its link, which
     * its row shares.
     */
    @Test
    public void anEventPlayedIsSavedFromThePlayerAndListedWithItsLink() throws Exception {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        SignedInAccount.serveAppServices();
        // The event starts ten minutes ago and lasts one minute; "1" and a picture are passed with
        // it, where the timeline test passes nulls.
        long start = System.currentTimeMillis() - 600_000L;
        CameraStandIn.record(camera.getSrcId(), start, start + 60_000L, "1", new byte[64], RecordedVideosPageTest.picture());
        PlayerSeed.givePlan(camera.getSrcId());
        Intent live = SignedInAccount.waitForStarted(StartSeed.openMain());
        screen = Robolectric.buildActivity(Player1Activity.class,
                live.putExtra("com.talmera.aws.EventStartTime", start + 10_000L)).setup().visible();
        Player1Activity player = screen.get();
        StartSeed.waitFor(() -> player.playing);
        View save = player.controller.rootView.findViewById(R.id.player1bar_ib_save);
        // The save button has to be both shown and enabled while the event plays.
        assertTrue(save.isShown() && save.isEnabled());

        save.performClick();
        EventSaveEditActivity editor = Robolectric.buildActivity(EventSaveEditActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().visible().get();
        EditText name = editor.findViewById(R.id.event_save_edit_tv_title);
        // The prefilled title is read before it is cleared, since it is the name the saved clip is
        // expected to carry.
        String eventName = name.getText().toString();
        name.setText("");
        editor.findViewById(R.id.event_save_edit_tv_save).performClick();
        // The editor finishing marks that the save went through; the activity it started next is
        // the recorded-videos screen.
        StartSeed.waitFor(editor::isFinishing);
        RecordedVideosWithModeActivity videos = Robolectric.buildActivity(RecordedVideosWithModeActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        ExpandableListView clips = RecordedVideosPageTest.list((ViewPager) videos.findViewById(R.id.vPager), -1);
        // One group once the saved clip is listed; with no other recordings saved, more would mean
        // a wrong listing.
        StartSeed.waitFor(() -> clips.getExpandableListAdapter().getGroupCount() == 1);
        View clip = RecordedVideosPageTest.cell(clips, 0, 0);
        // The name left empty fell back to the event's title plus the .mp4 extension.
        assertEquals(eventName + ".mp4", ((TextView) clip.findViewById(R.id.recorded_item_name)).getText().toString());
        // performItemClick takes a flat position, so the packed position of group 0, child 0 is
        // converted first.
        int flat = clips.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        clips.performItemClick(clip, flat, clips.getItemIdAtPosition(flat));
        Intent play = SignedInAccount.waitForStarted(videos);
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        // The path handed to VideoViewActivity contains the file download route.
        assertTrue(play.getStringExtra("com.talmera.aws.path").contains("/lecam/v1/file/download"));

        // Shared from its row right after the save: its link is copied.
        clip.findViewById(R.id.recorded_item_share).performClick();
        // The copy-link entry of the share dialog; success is seen only through the text of the
        // latest toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copylink_ll).performClick();
        StartSeed.waitFor(() -> videos.getString(R.string.copy_link_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * In the store edition, the signed-in store user follows the store's camera with the player's
     * follow button, and stops following it with a second tap.
     */
    @Test
    public void aStoreUserFollowsTheCameraFromThePlayer() throws Exception {
        // The edition is a static setting shared by every test, so it is saved here and put back
        // in the finally block.
        AppMode edition = AppConfig.appMode;
        AppConfig.appMode = AppMode.PrivarexSMB;
        AppConfig.appMode.loadConfig(RuntimeEnvironment.getApplication());
        try {
            // 139 followed by eight digits: the cast gives 0 to 89,999,998, so the number after
            // 139 lies between 10,000,000 and 99,999,998, a fresh user on each run.
            String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
            // The random UUID keeps the store name unique between runs.
            String store = "Harbour Store " + UUID.randomUUID();
            // The store's cloud password is the upper-cased shortMd5 of its name; the camera below
            // joins the store with the same value.
            String cloudPassword = Md5Util.shortMd5(store).toUpperCase();
            BackOffice.addStore(BackOffice.addStoreUser(phone, "storepass1", 1), store, "Ann", "5550100", cloudPassword);
            String srcId = CameraStandIn.join(store, cloudPassword, null);
            DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class,
                    LoginActivityTest.signInStoreUser(phone, "storepass1")).setup().visible().get();
            CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
            StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1);
            // Position 1 is clicked for the only camera, as the HD test below also does.
            list.performItemClick(null, 1, 0);
            screen = Robolectric.buildActivity(Player1Activity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
            PlayerBarController bar = screen.get().controller;
            assertTrue(bar.followButton.isShown());

            bar.followButton.performClick();
            // Each tap's effect is read through isSmbTypeTwo on the bar's camera info: true after
            // following, false again after the second tap.
            StartSeed.waitFor(bar.cameraInfo::isSmbTypeTwo);
            bar.followButton.performClick();
            StartSeed.waitFor(() -> !bar.cameraInfo.isSmbTypeTwo());
        } finally {
            AppConfig.appMode = edition;
        }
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

        // The callback is invoked directly with the current player and a code; afterwards the
        // player field is null and the in-use dialog shows.
        activity.onProgressRange(activity.player, 0, 12897);
        assertNull(activity.player);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.in_use), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // 200 ms of idling covers the retry delay; waitFor then allows for the time until playback
        // runs again.
        StartSeed.idleFor(200);
        StartSeed.waitFor(() -> activity.playing);
        // A second code, -1, is sent with no dialog checked; playing goes false, and the same 200
        // ms wait brings it back.
        activity.onProgressRange(activity.player, 0, -1);
        assertFalse(activity.playing);
        StartSeed.idleFor(200);
        StartSeed.waitFor(() -> activity.playing);
    }

    /**
     * The player starts on its own once prepared; the prepared (detach) callback stops its drawing
     * until a surface is set again, and closing the screen stops it.
     */
    @Test
    public void liveStartsWhenPreparedAndStopsOnClose() throws Exception {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        // The cast to VideoPlayer gives access to isPlaying and to the private surfaceHolder field
        // read by reflection below.
        VideoPlayer player = (VideoPlayer) screen.get().player;
        assertTrue(player.isPlaying());
        Field drawnOn = VideoPlayer.class.getDeclaredField("surfaceHolder");
        drawnOn.setAccessible(true);
        // A null surfaceHolder while playing shows that the prepared callback left the player with
        // no surface to draw on.
        assertNull(drawnOn.get(player));

        PlayerSeed.close(screen);
        // Cleared after closing, so the @After hook gets null and not this controller a second
        // time.
        screen = null;
        // The player reference was taken before the close, so its stopping can still be polled.
        StartSeed.waitFor(() -> !player.isPlaying());
    }

    /**
     * The camera turned off from another phone of the account while its live view plays: its own
     * status message shows "turned off" and the turn-on switch, which brings the live view back.
     */
    @Test
    public void turningTheCameraOnFromThePlayerAfterItWasTurnedOff() {
        String camera = PlayerSeed.mainWithCameras(null, 1)[0];
        screen = PlayerSeed.tapRow(camera);
        Player1Activity activity = screen.get();
        StartSeed.waitFor(() -> activity.playing);

        // The message goes to the camera's id with a callback that does nothing; the test only
        // watches how the player reacts.
        XmppSender.send(camera, new XmppValueMessage(1815, -1, 4), (srcId, message, response) -> { });
        TextView message = activity.messageText;
        // messageText is read once and reused after the turn-on tap, so the same view is checked
        // both times.
        StartSeed.waitFor(() -> message.isShown());
        assertEquals(activity.getString(R.string.camera_turned_off), message.getText().toString());
        assertFalse(activity.playing);
        View turnOn = activity.controller.rootView.findViewById(R.id.player1bar_ss_turnon);
        assertTrue(turnOn.isShown());

        turnOn.performClick();
        StartSeed.waitFor(() -> activity.playing);
        // After turning on, playing returns and the same message view is hidden again.
        assertFalse(message.isShown());
    }

    /** Turning the camera off on its settings screen, opened over the player, shows it off there. */
    @Test
    public void turningTheCameraOffInItsSettingsShowsOnThePlayer() {
        CameraInfo camera = PlayerSeed.ownerWithCamera();
        screen = PlayerSeed.playLive(camera);
        Player1Activity activity = screen.get();
        // The settings screen is built from an explicit intent carrying the camera's id under the
        // src extra, while the player stays open.
        Intent intent = new Intent(activity, CameraSettingActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        SettingItemView onOff = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get()
                .findViewById(R.id.camera_setting_siv_camera);
        // Waits until the switch shows the camera on before turning it off, so the click is a real
        // change.
        StartSeed.waitFor(onOff::isChecked);

        // The click goes to the inner switch view of the setting item, not to the item itself.
        onOff.findViewById(R.id.setting_item_switch).performClick();
        StartSeed.waitFor(() -> activity.messageText.isShown());
        assertEquals(activity.getString(R.string.camera_turned_off), activity.messageText.getText().toString());
        assertFalse(activity.playing);
        assertTrue(activity.controller.rootView.findViewById(R.id.player1bar_ss_turnon).isShown());
    }

    /**
     * HD video turned on stays on in the next session: the player, opened from the list, leaves it
     * as the camera keeps it, and the camera's settings opened from the player show it on.
     */
    @Test
    public void hdVideoTurnedOnStaysOnInTheNextSession() {
        String email = StartSeed.signUp();
        String camera = CameraStandIn.join(email, StartSeed.PASSWORD, null, null, 0, 1, null);
        StartSeed.login(email);
        // HD on, as the camera's settings send it.
        StartSeed.sendCommand(camera, 1793, 30, 1);

        // The main screen is opened only after the command, so the player it starts belongs to a
        // later session than the change.
        DrawerMainActivity main = StartSeed.openMain();
        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // Both the row and the camera's stream address must be ready before the tap.
        StartSeed.waitFor(() -> list.getInputAdapter().getCount() == 1
                && PeerManager.getStreamAddress(camera) != null);
        list.performItemClick(null, 1, 0);
        screen = Robolectric.buildActivity(Player1Activity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        Player1Activity player = screen.get();
        StartSeed.waitFor(() -> player.playing);
        player.controller.rootView.findViewById(R.id.player1bar_ib_setting).performClick();
        // Built from the intent the player's settings button started, so the settings are the ones
        // reached from the player.
        SettingItemView hd = Robolectric.buildActivity(CameraSettingActivity.class, shadowOf(player).getNextStartedActivity())
                .setup().get().findViewById(R.id.camera_setting_siv_video_format);
        // The test's only check: the HD item reads checked without anything having set it in this
        // session.
        StartSeed.waitFor(hd::isChecked);
    }

    /**
     * Back from the background on mobile data where the screen was opened on Wi-Fi, the player
     * warns; after OK live plays again, and "don't ask again" is kept for the next return.
     */
    @Test
    public void liveComesBackAfterTheMobileDataWarning() {
        // Robolectric's shadow connectivity manager sets which network the app sees; Wi-Fi is set
        // before the player opens.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String camera = PlayerSeed.mainWithCameras(null, 1)[0];
        screen = PlayerSeed.tapRow(camera);
        Player1Activity activity = screen.get();
        StartSeed.waitFor(() -> activity.playing);

        // pause and stop, then ten idle seconds, send the app to the background before the network
        // turns to mobile.
        screen.pause().stop();
        StartSeed.idleFor(10000);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Restarted on mobile data after having been opened on Wi-Fi, which raises the warning.
        screen.restart().resume();
        StartSeed.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.change_wifi_to_3g_dialog_title), shadowOf(warning).getTitle().toString());
        ((CheckBox) warning.findViewById(R.id.warnning_change_to_3g_network_dialog_cb)).setChecked(true);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartSeed.waitFor(() -> activity.playing);

        // A second trip to the background, still on mobile data.
        screen.pause().stop();
        StartSeed.idleFor(10000);
        screen.restart().resume();
        StartSeed.waitFor(() -> activity.playing);
        // Playback resumed and the latest dialog is still the same warning object, so no new
        // warning was shown.
        assertEquals(warning, ShadowDialog.getLatestDialog());
    }
}
