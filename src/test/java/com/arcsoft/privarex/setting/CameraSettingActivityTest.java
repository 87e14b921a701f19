package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.homelink.db.ClipDbHelper;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera settings screen: it loads the camera's settings from the cloud, sends each change to
 * the camera and shows, on the next load, what the camera took.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, pass or fail, so screens started through SettingsSeed do not
        // carry into the next test.
        SettingsSeed.closeAll();
    }

    static CameraSettingActivity open(CameraInfo camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        // The screen is told which camera to show only through this source-id extra.
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingActivity activity = SettingsSeed.start(CameraSettingActivity.class, intent);
        // profile is filled once the settings load finishes; returning earlier would let tests
        // click rows not yet populated.
        SettingsSeed.waitFor(() -> activity.profile != null);
        return activity;
    }

    private static String subtitle(SettingItemView item) {
        // The subtitle is the row's second line, which holds the current value.
        return ((TextView) item.findViewById(R.id.setting_item_subtitle)).getText().toString();
    }

    @Test
    public void switchesAndChoicesAreKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        // The block of camera settings shows for a camera the cloud knows; the retry test below
        // sees it hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_setting_ll_block_camera).getVisibility());
        assertFalse(activity.videoFormatItem.isChecked());

        activity.videoQualityItem.performClick();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 picks Low; the choice only applies when the positive button is pressed.
        shadowOf(quality).clickOnItem(2); // High, Medium, Low
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The subtitle changes only after the change goes through, hence the poll.
        SettingsSeed.waitFor(() -> subtitle(activity.videoQualityItem).equals(activity.getString(R.string.setting_low)));

        // HD video asks to restart the camera first.
        activity.videoFormatItem.findViewById(R.id.setting_item_switch).performClick();
        // Confirming the restart prompt lets the HD switch go through; the wait checks that the
        // loaded profile field turns to 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> activity.profile.iHDVideo == 1);

        // The status light and cloud recording switches.
        activity.ledItem.findViewById(R.id.setting_item_switch).performClick();
        // The status light and cloud recording are read back through PurchaseManager's per-device
        // settings rather than from the profile.
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).bStatusLight);
        activity.cloudRecordingItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iCloudRecord == 1);

        // A second screen loads the settings afresh, so each assertion shows the camera stored the
        // value.
        CameraSettingActivity again = open(camera);
        assertEquals(activity.getString(R.string.setting_low), subtitle(again.videoQualityItem));
        assertTrue(again.videoFormatItem.isChecked());
        assertTrue(again.ledItem.isChecked());
        assertTrue(again.cloudRecordingItem.isChecked());
    }

    @Test
    public void theCameraSoundSwitchIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        // In this test the switch being on goes with iVolumeMute 1 and off with 0, as the waits
        // below pair them.
        assertFalse(activity.cameraSoundItem.isChecked());

        activity.cameraSoundItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iVolumeMute == 1);
        assertTrue(open(camera).cameraSoundItem.isChecked());

        // Turning it off is confirmed in a warning first; backing out of it keeps the sound on.
        activity.cameraSoundItem.findViewById(R.id.setting_item_switch).performClick();
        // cancel() dismisses the warning without pressing either button, which is the back-out
        // path.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The switch must spring back to on, since no change was sent.
        SettingsSeed.waitFor(() -> activity.cameraSoundItem.isChecked());
        activity.cameraSoundItem.findViewById(R.id.setting_item_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iVolumeMute == 0);
        assertFalse(open(camera).cameraSoundItem.isChecked());
    }

    @Test
    public void turningTheCameraOffIsKeptAndListed() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        assertTrue(activity.cameraItem.isChecked());

        activity.cameraItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> camera.getDeviceStatus() == 4);
        // Switched off, the row's title text changes as well as its switch.
        assertEquals(activity.getString(R.string.setting_camera_off),
                ((TextView) activity.cameraItem.findViewById(R.id.setting_item_title)).getText().toString());

        // The camera's new state comes back with the camera list and the settings.
        CameraManager.releaseInstance();
        CameraManager.getInstance().loadCamerasFromServer();
        CameraInfo listed = CameraManager.getInstance().findCameraById(camera.getSrcId());
        assertFalse(listed.isStatusOnline());
        // The freshly listed object is opened, so the screen reads the state that came back from
        // the server.
        assertFalse(open(listed).cameraItem.isChecked());
    }

    @Test
    public void aCameraTheCloudDoesNotKnowOffersARetry() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        // Unregisters the camera directly with the cloud call, with 0 as the success result this
        // test expects, so the screen's settings load cannot find it.
        assertEquals(0, LeCam.DeviceUnregistration(UserSession.getToken(), camera.getDid(), UserSession.email,
                camera.getSrcId(), 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        // open() is not used here because it waits for a profile that never arrives.
        CameraSettingActivity activity = SettingsSeed.start(CameraSettingActivity.class, intent);
        // The retry offer comes as a dialog, so the wait is for one that is showing.
        SettingsSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(activity);
        // With no settings loaded, the block of camera settings stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.camera_setting_ll_block_camera).getVisibility());
    }

    @Test
    public void removingTheCameraUnbindsItAndTellsTheCameraList() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_remove_camera).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button stays disabled until the understand box is checked.
        assertFalse(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) confirm.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen finishes itself once removal goes through.
        SettingsSeed.waitFor(activity::isFinishing);
        // Finds the DeleteCamera broadcast among all sent; get() throws if there is none, which
        // fails the test.
        Intent deleted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.talmera.aws.DeleteCamera".equals(i.getAction())).findFirst().get();
        assertEquals(camera.getSrcId(), deleted.getStringExtra("com.talmera.aws.src"));
        // With no camera filter, the account's cloud list must now be empty.
        assertEquals(0, LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, "", null, null).deviceList.length);
    }

    /** A camera that is not connected to the cloud cannot be rebooted. */
    @Test
    public void rebootingACameraTheCloudCannotReachFails() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraStandIn.setOnline(camera.getSrcId(), false);
        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_reboot_camera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure shows as a new latest dialog titled with R.string.hmm.
        SettingsSeed.waitFor(() -> activity.getString(R.string.hmm).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // A failed reboot leaves the settings screen open.
        assertFalse(activity.isFinishing());
    }

    /** A connected camera takes the reboot: it drops off the cloud and connects again. */
    @Test
    public void rebootingAConnectedCameraBringsItBack() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_reboot_camera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress goes and no failure shows.
        SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Right after the reboot, the cloud lists the camera as unavailable.
        assertEquals("unavailable", cloudState(camera));

        // Advances the main looper's clock by 20 seconds, so delayed main-thread tasks due in that
        // span run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals("available", cloudState(camera));
    }

    /** Whether the cloud lists the camera as connected, as the camera list reads it. */
    private static String cloudState(CameraInfo camera) {
        // Filtering by the camera's source id makes deviceList[0] this camera; an empty list would
        // throw here.
        return LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, camera.getSrcId(), null, null)
                .deviceList[0].sOnlineStatus;
    }

    @Test
    public void faceRecognitionWithoutAPlanOffersThePlan() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.faceManagerItem.performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        // Without a plan the tap shows the uh_oh dialog, and no fragment becomes active.
        assertEquals(activity.getString(R.string.uh_oh), shadowOf(upgrade).getTitle().toString());
        assertEquals(null, activity.activeFragment);

        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued work so the plan screen's start is recorded on the shadow activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivarexServiceActivity.class.getName(), plan.getComponent().getClassName());
        // The plan screen receives the camera's source id, so the offer is tied to this camera.
        assertEquals(camera.getSrcId(), plan.getStringExtra("com.talmera.aws.src"));
    }

    @Test
    public void theRecordModeSetOnTheCameraComesBack() {
        // The editions with the camera's own storage settings.
        AppConfig.eyeplusRecordModeEnabled = true;
        AppConfig.localStorageDisabled = true;
        try {
            CameraInfo camera = SettingsSeed.signInWithCamera(3);
            CameraSettingActivity activity = open(camera);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_setting_rl_record_mode).getVisibility());
            activity.findViewById(R.id.camera_setting_siv_record_mode).performClick();
            AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
            // Index 2 picks continuous.
            shadowOf(modes).clickOnItem(2); // none, event, continuous
            modes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String continuous = activity.getString(R.string.setting_record_mode_continuous);
            // recordModeText updates only after the camera accepts the mode, hence the poll.
            SettingsSeed.waitFor(() -> continuous.equals(activity.recordModeText.getText().toString()));

            // The camera took it: the next load of its settings brings it back.
            assertEquals(continuous, open(camera).recordModeText.getText().toString());
        } finally {
            AppConfig.eyeplusRecordModeEnabled = false;
            AppConfig.localStorageDisabled = false;
        }
    }

    /** In the editions with the camera's own storage, a camera that has no SD card says so. */
    @Test
    public void theSdCardRowOfACameraWithNoCard() {
        AppConfig.eyeplusStorageEnabled = true;
        AppConfig.localStorageDisabled = true;
        try {
            CameraSettingActivity activity = open(SettingsSeed.signInWithCamera(1));
            assertTrue(activity.findViewById(R.id.camera_setting_rl_sdcard_status).isShown());
            // The status text fills in only after the card status comes back, so the wait is for
            // any text before comparing.
            SettingsSeed.waitFor(() -> activity.sdcardStatusText.length() > 0);
            assertEquals(activity.getString(R.string.setting_sdcard_status_none), activity.sdcardStatusText.getText().toString());
        } finally {
            AppConfig.eyeplusStorageEnabled = false;
            AppConfig.localStorageDisabled = false;
        }
    }

    /** In the edition with timed snapshots, a camera that reports its levels offers them and its photos. */
    @Test
    public void timedSnapshotsOfACameraThatReportsItsLevels() {
        AppConfig.clipImageEnabled = true;
        try {
            // The capability string lists each level as level=minutes: level 1 is 30 minutes and
            // level 2 is 60.
            CameraInfo camera = SettingsSeed.signInWithCamera(1, "{\"imageTimingLevels\":\"1=30,2=60\"}");
            CameraSettingActivity activity = open(camera);
            assertTrue(activity.findViewById(R.id.camera_setting_siv_clip_image_setting).isShown());
            assertTrue(activity.findViewById(R.id.camera_setting_siv_clip_image_watch).isShown());

            // Turned on, timed snapshots take the second level (60 minutes) when the screen is left.
            CameraSettingClipImagesSettingActivity levels = clipLevels(activity);
            View bar = levels.findViewById(R.id.camera_setting_siv_clip_image_setting_controller);
            // The level bar stays hidden while timed snapshots are off.
            assertFalse(bar.isShown());
            levels.clipSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Dragging to 90% of the bar puts progress at 100, the top end, which the screen takes
            // as the second level.
            MotionSensitivityFragmentTest.drag(bar, 0.9f);
            assertEquals(100, levels.seekBar.getProgress());
            // Leaving the screen is what sends the chosen level.
            levels.onBackPressed();
            SettingsSeed.waitFor(levels::isFinishing);

            activity.finish();
            // Level 2 at 60 minutes shows as the hourly subtitle with a count of 1.
            String hourly = activity.getString(R.string.setting_block_clip_image_time_hour, 1);
            assertEquals(hourly, subtitle(open(camera).findViewById(R.id.camera_setting_siv_clip_image_setting)));
        } finally {
            AppConfig.clipImageEnabled = false;
        }
    }

    /** Timed snapshots turned off, then on again and left at the level they had, are on. */
    @Test
    public void timedSnapshotsTurnedOnAgainAtTheirLevel() {
        AppConfig.clipImageEnabled = true;
        try {
            CameraInfo camera = SettingsSeed.signInWithCamera(1, "{\"imageTimingLevels\":\"1=30,2=60\"}");
            CameraSettingActivity activity = open(camera);
            String hourly = activity.getString(R.string.setting_block_clip_image_time_hour, 1);
            // On at the second level (60 minutes), then off.
            CameraSettingClipImagesSettingActivity first = clipLevels(activity);
            first.clipSwitch.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MotionSensitivityFragmentTest.drag(first.seekBar, 0.9f);
            first.onBackPressed();
            SettingsSeed.waitFor(first::isFinishing);
            activity.finish();
            // Each reopening loads the settings afresh from the camera.
            activity = open(camera);
            CameraSettingClipImagesSettingActivity second = clipLevels(activity);
            second.clipSwitch.performClick();
            // Switching off closes the sub-screen by itself, with no back press.
            SettingsSeed.waitFor(second::isFinishing);
            activity.finish();
            activity = open(camera);
            // Switched off, the row reads schedule_none.
            assertEquals(activity.getString(R.string.schedule_none),
                    subtitle(activity.findViewById(R.id.camera_setting_siv_clip_image_setting)));

            // On again, left without moving the bar.
            CameraSettingClipImagesSettingActivity third = clipLevels(activity);
            third.clipSwitch.performClick();
            // Switching on shows a progress dialog; waiting for it to close lets the change go
            // through before leaving.
            SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress
            third.onBackPressed();
            SettingsSeed.waitFor(third::isFinishing);
            activity.finish();
            // The level kept from before, hourly, comes back rather than a default.
            assertEquals(hourly, subtitle(open(camera).findViewById(R.id.camera_setting_siv_clip_image_setting)));
        } finally {
            AppConfig.clipImageEnabled = false;
        }
    }

    private static CameraSettingClipImagesSettingActivity clipLevels(CameraSettingActivity activity) {
        activity.findViewById(R.id.camera_setting_siv_clip_image_setting).performClick();
        // The sub-screen is started with the intent the row queued, so it gets the same extras the
        // app passes.
        return SettingsSeed.start(CameraSettingClipImagesSettingActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    private static boolean sharedPublicly(CameraInfo camera) {
        // Scans the cloud's public share list for the camera's source id.
        for (ShareDeviceInfo shared : PurchaseManager.getPublicCameraList().shareDevices) {
            if (shared.deviceId.equals(camera.getSrcId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sharingACameraPubliclyAndStoppingIt() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        View shareSwitch = activity.sharePublicItem.findViewById(R.id.setting_item_switch);
        assertFalse(activity.sharePublicItem.isChecked());

        // Cancelling the warning leaves the camera private.
        shareSwitch.performClick();
        // The negative button cancels the sharing warning.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.sharePublicItem.isChecked());
        shareSwitch.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setting_share_public_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> sharedPublicly(camera));
        assertTrue(activity.sharePublicItem.isChecked());

        // Opened again, the settings show the camera shared.
        activity.finish();
        CameraSettingActivity reopened = open(camera);
        assertTrue(reopened.sharePublicItem.isChecked());
        reopened.sharePublicItem.findViewById(R.id.setting_item_switch).performClick();
        // Turning sharing off needs no warning: the switch alone changes the cloud's list.
        SettingsSeed.waitFor(() -> !sharedPublicly(camera));
        assertFalse(reopened.sharePublicItem.isChecked());
    }

    private static int recordings(CameraInfo camera) {
        // Asks the cloud timeline for this camera's sections up to now, in one page of up to 1000,
        // so the count covers every recording the test made.
        LecamCloudDef.InTimeLineParam in = new LecamCloudDef.InTimeLineParam();
        in.szDeviveID = camera.getSrcId();
        in.llEndTime = System.currentTimeMillis();
        in.llLastTime = in.llEndTime;
        in.llPageSize = 1000L;
        LecamCloudDef.OutTimeLineParam out = new LecamCloudDef.OutTimeLineParam();
        // 0 is the success result this test expects from the call.
        assertEquals(0, LecamCloudAPI.getInstance().getTimeLineSectionList(in, out, camera.getRegionUrl()));
        return out.sectionInfo.length;
    }

    /** The camera's clips kept in the local clip store. */
    private static int clips(CameraInfo camera) {
        // Queries the local clip store under the same source string the recordings page is opened
        // with below.
        Cursor cursor = ClipDbHelper.queryCameraClips(RuntimeEnvironment.getApplication(), "ArcSoftCloud", camera.getSrcId());
        try {
            return cursor.getCount();
        } finally {
            // Closed in finally, so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    @Test
    public void removingRecordedVideosDeletesTheCamerasRecordings() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        // Starts 600000 ms (ten minutes) back, so both 30-second recordings, a minute apart, lie
        // in the past.
        long start = System.currentTimeMillis() - 600000;
        CameraStandIn.record(camera.getSrcId(), start, start + 30000, null, new byte[1024], new byte[16]);
        // The two recordings differ only in their times and the fourth argument, null against
        // "100"; the page later keeps exactly one of them locally.
        CameraStandIn.record(camera.getSrcId(), start + 60000, start + 90000, "100", new byte[1024], new byte[16]);
        assertEquals(2, recordings(camera));
        // The camera's recorded videos page, opened as the player opens it, keeps its event clip locally.
        com.arcsoft.privarex.SignedInAccount.serveAppServices();
        SettingsSeed.start(RecordedVideosWithModeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RecordedVideosWithModeActivity.class).putExtra("com.talmera.aws.src", "ArcSoftCloud")
                .putExtra("com.talmera.aws.iscloud", true).putExtra("com.talmera.aws.macid", camera.getSrcId()));
        // Advances one second of main-looper time so the page's load can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SettingsSeed.waitFor(() -> clips(camera) == 1);

        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_remove_recorded_video).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The tip is the delete text formatted with the camera's display name.
        assertEquals(String.format(activity.getString(R.string.delete_recorded_video_content), camera.getDisplayName()),
                ((TextView) confirm.findViewById(R.id.delete_camera_tv_tip2)).getText().toString());
        ((CheckBox) confirm.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both the cloud recordings and the local clips must be gone.
        SettingsSeed.waitFor(() -> recordings(camera) == 0 && clips(camera) == 0);
        // The camera stays on the account and keeps recording.
        assertFalse(activity.isFinishing());
        // Reloading the camera list shows the camera is still on the account.
        CameraManager.getInstance().loadCamerasFromServer();
        assertNotNull(CameraManager.getInstance().findCameraById(camera.getSrcId()));
    }

    @Test
    public void theCamerasThumbnailIsKeptAcrossAProfileLoad() {
        CameraInfo listed = SettingsSeed.signInWithCamera();
        long start = System.currentTimeMillis() - 60000;
        CameraStandIn.record(listed.getSrcId(), start, start + 30000, null, new byte[1024], new byte[16]);
        // The list is reloaded after the recording exists, so the thumbnail URL comes from the
        // server.
        CameraManager.getInstance().loadCamerasFromServer();
        CameraInfo camera = CameraManager.getInstance().findCameraById(listed.getSrcId());
        String thumbnail = camera.getThumbnailUrl();
        // The URL is passed as the failure message, so a failed check prints it.
        assertTrue(thumbnail, thumbnail.contains(camera.getSrcId()));

        CameraSettingActivity activity = open(camera);
        // Loading the settings must leave the listed camera's thumbnail URL unchanged.
        assertEquals(thumbnail, camera.getThumbnailUrl());
        // No plan is paid: the plan row stays as an unsubscribed camera's.
        assertFalse(camera.isSubscribed());
        // For an unsubscribed camera the plan row is not clickable.
        assertFalse(activity.findViewById(R.id.camera_setting_siv_privarex_services).isClickable());
    }
}
