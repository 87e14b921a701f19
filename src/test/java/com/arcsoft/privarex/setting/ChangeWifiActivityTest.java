package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.privarex.StartSeed;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.talmera.aws.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Moving a camera to another Wi-Fi network from its details: the camera lists no networks (none
 * here), so the user names one by hand and the camera is told to join it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeWifiActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void aNetworkNamedByHandIsSentToTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        ChangeWifiActivity wifi = openWifi(camera);

        // The camera answers the list request at once: it sees no network.
        StartSeed.idleFor(200);
        assertEquals(wifi.getString(R.string.get_wifi_failed), ShadowToast.getTextOfLatestToast());

        nameNetworkByHand(wifi, camera);

        // The camera drops off its old network, which ends the screen's wait for it.
        CameraStandIn.setOnline(camera.getSrcId(), false);
        SettingsSeed.waitFor(() -> !waiting());
    }

    /** Leaving while the screen waits for the camera to move ends the wait, and shows nothing. */
    @Test
    public void leavingTheScreenEndsItsWaitForTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        ChangeWifiActivity wifi = openWifi(camera);
        StartSeed.idleFor(200);
        nameNetworkByHand(wifi, camera);
        SettingsSeed.waitFor(ChangeWifiActivityTest::waiting);

        wifi.findViewById(R.id.change_wifi_tv_back_logo).performClick();
        SettingsSeed.closeAll();
        SettingsSeed.waitFor(() -> !waiting());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static boolean waiting() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "WaitWifiDisconnect".equals(t.getName()));
    }

    /** Names a network with the list's "Other" entry and waits until the camera has taken it. */
    private static void nameNetworkByHand(ChangeWifiActivity wifi, CameraInfo camera) {
        ListView list = wifi.findViewById(R.id.list);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(list.getHeaderViewsCount()); // "Other"
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.wifi_dlg_et_ssid)).setText("Garden");
        ((EditText) dialog.findViewById(R.id.edtPwd)).setText("p4ssword");
        ((EditText) dialog.findViewById(R.id.edtPwdConfirm)).setText("p4ssword");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SettingsSeed.waitFor(() -> "Garden".equals(
                PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).sWifiNetWork));
    }

    @Test
    public void theBackLogoLeavesTheScreen() {
        ChangeWifiActivity wifi = openWifi(SettingsSeed.signInWithCamera());
        StartSeed.idleFor(200);

        wifi.findViewById(R.id.change_wifi_tv_back_logo).performClick();
        assertTrue(wifi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());
    }

    /** Opens the Wi-Fi screen from the camera's details, as its row does. */
    private static ChangeWifiActivity openWifi(CameraInfo camera) {
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.cameraDetailsItem.performClick();
        CameraSettingDetailsActivity details = SettingsSeed.start(CameraSettingDetailsActivity.class,
                shadowOf(settings).getNextStartedActivity());
        details.findViewById(R.id.camera_details_siv_wifi_network).performClick();
        return SettingsSeed.start(ChangeWifiActivity.class, shadowOf(details).getNextStartedActivity());
    }
}
