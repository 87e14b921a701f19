/*
 * Drives the alerts screen as a user reaches it: sign in, open the camera settings, tap the alerts
 * row, then start the alerts screen from the intent that tap recorded. After each switch it reads
 * the profile stored for the camera, identified by source id and device id. At the end it hands
 * the alerts screen's result back to the settings screen to show that the motion change arrives
 * there too.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.arcsoft.esd.Profile;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The alerts screen opened from the camera settings: motion alerts are switched on at the camera;
 * face alerts need a plan, so without one the screen offers the plan and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingAlertsActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, pass or fail, so no screen a test opened carries over into the
        // next test.
        SettingsSeed.closeAll();
    }

    @Test
    public void motionAlertsReachTheCameraAndFaceAlertsNeedAPlan() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.alertsItem.performClick();
        // Under Robolectric the row's click only records the intent. The alerts screen is started
        // from that intent by hand, so it gets exactly the extras the settings screen sent.
        Intent started = shadowOf(settings).getNextStartedActivity();
        CameraSettingAlertsActivity alerts = SettingsSeed.start(CameraSettingAlertsActivity.class, started);

        SettingsSwitch motion = alerts.findViewById(R.id.alerts_ss_motion_switcher);
        assertFalse(motion.isChecked());
        motion.performClick();
        // The switch's request puts up a progress dialog. The test waits for that dialog to close
        // before it reads the stored profile.
        SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress
        assertTrue(PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).bMotionDetection);

        SettingsSwitch face = alerts.findViewById(R.id.alerts_ss_face_switcher);
        face.performClick();
        // Tapping the face switch brings up a dialog whose title is the uh_oh string. There is no
        // progress dialog, because without a plan nothing goes to the camera.
        assertEquals(alerts.getString(R.string.uh_oh), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Profile kept = PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid());
        // The profile is read straight after the tap, and face detection is still false.
        assertFalse(kept.bFaceDetection);

        // The back key ends the alerts screen. Its result intent is then delivered with the
        // original request intent, so the settings screen matches it to the request it made.
        alerts.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(alerts).getResultIntent());
        assertTrue(settings.profile.bMotionDetection);
    }
}
