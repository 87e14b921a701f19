/*
 * Covers the rename screen twice: once opened from the settings row, and once started directly
 * with the source id and current-name extras. The first test picks the third suggestion and taps
 * the title to save. It waits for the screen to finish, passes its result to the settings screen,
 * and checks the name in the settings label, in the CameraInfo, and in the cloud's device list.
 * The second test binds another camera to the account and types that camera's name. It expects a
 * toast, the screen still open, and no name stored in the cloud.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.esd.LeCam;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Renaming a camera from its settings: the new name goes to the camera, comes back as the screen's
 * result and is what the cloud lists afterwards; a name another camera has is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingDeviceNameEditActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void aSuggestedNameReachesTheCameraAndTheSettings() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.findViewById(R.id.camera_setting_rl_camera_name).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        CameraSettingDeviceNameEditActivity edit = SettingsSeed.start(CameraSettingDeviceNameEditActivity.class, started);

        ListView suggestions = edit.findViewById(R.id.device_name_edit_lv_name_list);
        // A ListView creates no item views until it is laid out. populateItems builds them so that
        // performItemClick(2) can reach the third suggestion.
        shadowOf(suggestions).populateItems();
        shadowOf(suggestions).performItemClick(2);
        assertEquals("Kitchen", ((EditText) edit.findViewById(R.id.device_name_edit_etwbl_new_name)).getText().toString());
        // Tapping the title view is what saves the name.
        edit.findViewById(R.id.device_name_edit_tv_title).performClick();
        SettingsSeed.waitFor(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Kitchen", ((TextView) settings.findViewById(R.id.camera_setting_tv_camera_name)).getText().toString());
        // The CameraInfo returned at sign-in also carries the new name.
        assertEquals("Kitchen", camera.getDisplayName());
        // The device list is filtered by this camera's source id, so entry 0 is this camera.
        assertEquals("Kitchen", LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, camera.getSrcId(),
                null, null).deviceList[0].sDeviceName);
    }

    @Test
    public void aNameAnotherCameraHasIsRefused() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        // nanoTime % 100000 gives a suffix from 0 to 99999, so repeated runs bind a new id. A ret
        // of 0 means the bind succeeded.
        assertEquals(0, LeCam.BindWiredCameraInfo("other" + System.nanoTime() % 100000, UserSession.email,
                UserSession.getToken(), "").ret);
        CameraManager.getInstance().loadCamerasFromServer();
        // Index 1 is used for the second camera, which relies on the signed-in camera being listed
        // first after the reload.
        String taken = CameraManager.getInstance().getCameras().get(1).getDisplayName();

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CameraSettingDeviceNameEditActivity.class);
        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
        intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
        CameraSettingDeviceNameEditActivity edit = SettingsSeed.start(CameraSettingDeviceNameEditActivity.class, intent);
        ((EditText) edit.findViewById(R.id.device_name_edit_etwbl_new_name)).setText(taken);
        edit.findViewById(R.id.device_name_edit_tv_title).performClick();

        assertEquals(edit.getString(R.string.name_same_with_other), ShadowToast.getTextOfLatestToast());
        // The screen stays open, so the user can enter a different name.
        assertFalse(edit.isFinishing());
        // The cloud name is still empty, so no rename reached the camera.
        assertTrue(LeCam.GetDeviceList(UserSession.getToken(), "", UserSession.email, camera.getSrcId(),
                null, null).deviceList[0].sDeviceName.isEmpty());
    }
}
