package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PrivarexServiceActivity;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.widget.SettingItemView;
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
        SettingsSeed.closeAll();
    }

    static CameraSettingActivity open(CameraInfo camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingActivity activity = SettingsSeed.start(CameraSettingActivity.class, intent);
        SettingsSeed.waitFor(() -> activity.profile != null);
        return activity;
    }

    private static String subtitle(SettingItemView item) {
        return ((TextView) item.findViewById(R.id.setting_item_subtitle)).getText().toString();
    }

    @Test
    public void switchesAndChoicesAreKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_setting_ll_block_camera).getVisibility());
        assertFalse(activity.videoFormatItem.isChecked());

        activity.videoQualityItem.performClick();
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(quality).clickOnItem(2); // High, Medium, Low
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> subtitle(activity.videoQualityItem).equals(activity.getString(R.string.setting_low)));

        // HD video asks to restart the camera first.
        activity.videoFormatItem.findViewById(R.id.setting_item_switch).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> activity.profile.iHDVideo == 1);

        // The status light and cloud recording switches.
        activity.ledItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).bStatusLight);
        activity.cloudRecordingItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iCloudRecord == 1);

        CameraSettingActivity again = open(camera);
        assertEquals(activity.getString(R.string.setting_low), subtitle(again.videoQualityItem));
        assertTrue(again.videoFormatItem.isChecked());
        assertTrue(again.ledItem.isChecked());
        assertTrue(again.cloudRecordingItem.isChecked());
    }

    @Test
    public void turningTheCameraOffIsKeptAndListed() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        assertTrue(activity.cameraItem.isChecked());

        activity.cameraItem.findViewById(R.id.setting_item_switch).performClick();
        SettingsSeed.waitFor(() -> camera.getDeviceStatus() == 4);
        assertEquals(activity.getString(R.string.setting_camera_off),
                ((TextView) activity.cameraItem.findViewById(R.id.setting_item_title)).getText().toString());

        // The camera's new state comes back with the camera list and the settings.
        CameraManager.releaseInstance();
        CameraManager.getInstance().loadCamerasFromServer();
        CameraInfo listed = CameraManager.getInstance().findCameraById(camera.getSrcId());
        assertFalse(listed.isStatusOnline());
        assertFalse(open(listed).cameraItem.isChecked());
    }

    @Test
    public void aCameraTheCloudDoesNotKnowOffersARetry() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        assertEquals(0, LeCam.DeviceUnregistration(UserSession.getToken(), camera.getDid(), UserSession.email,
                camera.getSrcId(), 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        CameraSettingActivity activity = SettingsSeed.start(CameraSettingActivity.class, intent);
        SettingsSeed.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.camera_setting_ll_block_camera).getVisibility());
    }

    @Test
    public void removingTheCameraUnbindsItAndTellsTheCameraList() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_remove_camera).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) confirm.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SettingsSeed.waitFor(activity::isFinishing);
        Intent deleted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.talmera.aws.DeleteCamera".equals(i.getAction())).findFirst().get();
        assertEquals(camera.getSrcId(), deleted.getStringExtra("com.talmera.aws.src"));
        assertEquals(0, LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, "", null, null).deviceList.length);
    }

    @Test
    public void rebootingACameraTheCloudCannotReachFails() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.findViewById(R.id.camera_setting_rl_reboot_camera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> activity.getString(R.string.hmm).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void faceRecognitionWithoutAPlanOffersThePlan() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity activity = open(camera);
        activity.faceManagerItem.performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.uh_oh), shadowOf(upgrade).getTitle().toString());
        assertEquals(null, activity.activeFragment);

        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivarexServiceActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(camera.getSrcId(), plan.getStringExtra("com.talmera.aws.src"));
    }

    @Test
    public void theRecordModeSetOnTheCameraComesBack() {
        // The editions with the camera's own storage settings.
        AppConfig.eyeplusRecordModeEnabled = true;
        AppConfig.localStorageDisabled = true;
        try {
            CameraInfo camera = SettingsSeed.signInWithCamera();
            CameraSettingActivity activity = open(camera);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_setting_rl_record_mode).getVisibility());
            activity.findViewById(R.id.camera_setting_siv_record_mode).performClick();
            AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(modes).clickOnItem(2); // none, event, continuous
            modes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String continuous = activity.getString(R.string.setting_record_mode_continuous);
            SettingsSeed.waitFor(() -> continuous.equals(activity.recordModeText.getText().toString()));

            // The camera took it: the next load of its settings brings it back.
            assertEquals(continuous, open(camera).recordModeText.getText().toString());
        } finally {
            AppConfig.eyeplusRecordModeEnabled = false;
            AppConfig.localStorageDisabled = false;
        }
    }

    private static boolean sharedPublicly(CameraInfo camera) {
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
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.sharePublicItem.isChecked());
        shareSwitch.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setting_share_public_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsSeed.waitFor(() -> sharedPublicly(camera));
        assertTrue(activity.sharePublicItem.isChecked());

        shareSwitch.performClick();
        SettingsSeed.waitFor(() -> !sharedPublicly(camera));
        assertFalse(activity.sharePublicItem.isChecked());
    }
}
