/*
 * Robolectric tests of the update checks DrawerMainActivity runs when its camera list loads, for
 * the firmware of each bound camera and for the app's version. Each test signs in a new account,
 * binds a camera, opens the main screen through StartSeed and reads the outcome from an
 * UpdateHelper listener, the CameraInfo in CameraManager, the camera row's update mark, sent
 * broadcasts and the "GeneralInfo" preferences. The last test registers releases with BackOffice
 * before opening the screen, so the same checks then report newer firmware and a newer client.
 */
package com.arcsoft.privarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.xmpp.CameraStandIn;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.CameraListView;
import com.talmera.aws.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The update checks the camera list makes when it loads: the cameras' firmware and the app's own
 * version. Nothing is newer until the back office releases something.
 */
@RunWith(RobolectricTestRunner.class)
// An app release stays on the update server for the tests after it, so releasing comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateChecksTest {

    @Test
    public void firmwareCheckOfTheListedCamerasFindsNoUpdate() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        CameraStandIn.setOnline(srcId, true);
        final List<CheckCameraRet> answers = new ArrayList<CheckCameraRet>();
        // cameras and results run in parallel, so indexOf picks this camera's result at the same
        // index; calls that do not list this camera are ignored.
        CheckCameraUpdateCallback listener = (cameras, results, showDialog, silent) -> {
            if (cameras.contains(srcId)) {
                answers.add(results[cameras.indexOf(srcId)]);
            }
        };
        // Registered before openMain so the first check is not missed, and removed in finally so
        // it does not stay in UpdateHelper for later tests.
        UpdateHelper.addListener(listener);
        try {
            DrawerMainActivity main = StartSeed.openMain();
            StartSeed.waitFor(() -> !answers.isEmpty());
            // The extra 100 ms lets posts that follow the answer run before the asserts.
            StartSeed.idleFor(100);
            // A fail flag of 0 on the first answer, yet neither update flag set on the CameraInfo,
            // means the check worked and found nothing newer.
            assertEquals(0, answers.get(0).iFailFlag);

            CameraInfo camera = CameraManager.getInstance().findCameraById(srcId);
            assertFalse(camera.hasFirmwareUpdate());
            assertFalse(camera.canUpdateNow());
            // No update mark on the row and no update dialog.
            CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
            // Row 0 is this new account's only camera.
            View row = StartSeed.cameraRow(list, 0);
            assertEquals(View.GONE, row.findViewById(R.id.camera_item_iv_update).getVisibility());
            assertFalse(UpdateHelper.isUpdateDialogShowing());
        } finally {
            UpdateHelper.removeListener(listener);
        }
    }

    @Test
    public void appVersionCheckFindsNoNewerClient() {
        String email = StartSeed.loggedInAccount();
        StartSeed.bindCamera(email);
        DrawerMainActivity main = StartSeed.openMain();
        // Waits for the list to hold its one camera and then for UpdateHelper to stop checking, so
        // the client check has ended before anything is asserted.
        StartSeed.waitFor(() -> ((CameraListView) main.findViewById(R.id.main_dslv_camera_list)).getInputAdapter().getCount() == 1);
        StartSeed.waitFor(() -> !UpdateHelper.isChecking());
        StartSeed.idleFor(100);

        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            // No ClientAvailable broadcast may have been sent at all; each intent's text is the
            // failure message, so a wrong one is shown.
            assertFalse(sent.toString(), "com.talmera.aws.ClientAvailable".equals(sent.getAction()));
        }
        // The default "" also covers a missing key, so both mean no newer version was stored.
        assertEquals("", PreferenceStore.open(main, "GeneralInfo").getString("com.talmera.aws.ClientNewVersion", ""));
        assertFalse(main.showNewMark);
        assertFalse(UpdateHelper.isUpdating());
    }

    @Test
    public void releasedFirmwareAndANewerAppAreOffered() {
        String email = StartSeed.loggedInAccount();
        String srcId = StartSeed.bindCamera(email);
        CameraStandIn.setOnline(srcId, true);
        CheckCameraRet firmware = new CheckCameraRet();
        firmware.iUpdateType = 1;
        firmware.sVersion = "2.0.1";
        firmware.sUrl = "http://updates.test/fw-2.0.1.bin";
        // Releases are registered before openMain, so the checks the main screen runs on load find
        // them: firmware for this src id and a client for "android".
        BackOffice.releaseFirmware(srcId, firmware);
        CheckClientRet app = new CheckClientRet();
        app.iUpdateType = 1;
        app.sVersion = "99.0";
        app.sUrl = "http://updates.test/app-99.0.apk";
        BackOffice.releaseClient("android", app);

        DrawerMainActivity main = StartSeed.openMain();
        // The stored version is the sign that the client check has ended; the broadcast and
        // showNewMark are checked only after it.
        StartSeed.waitFor(() -> "99.0".equals(PreferenceStore.open(main, "GeneralInfo").getString("com.talmera.aws.ClientNewVersion", "")));
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.talmera.aws.ClientAvailable".equals(sent.getAction())));
        assertTrue(main.showNewMark);

        CameraListView list = (CameraListView) main.findViewById(R.id.main_dslv_camera_list);
        // findCameraById may return null until the list has loaded, so null is ruled out first
        // within the same condition.
        StartSeed.waitFor(() -> CameraManager.getInstance().findCameraById(srcId) != null
                && CameraManager.getInstance().findCameraById(srcId).hasFirmwareUpdate());
        StartSeed.idleFor(100);
        // The update mark on row 0, GONE in the first test, is now visible for the camera with
        // released firmware.
        assertEquals(View.VISIBLE, StartSeed.cameraRow(list, 0).findViewById(R.id.camera_item_iv_update).getVisibility());
    }
}
