/*
 * Drives the camera settings, alerts and camera sound screens in turn under Robolectric, building
 * each screen from the intent its predecessor recorded. The sound screen's result is handed back
 * to the alerts screen by hand through receiveResult, and the test then polls the camera's stored
 * profile until the alerts change lands. SettingsSeed supplies the signed-in account and camera,
 * and closes every screen it started once the test ends.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.esd.Profile;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sound alerts on a muted camera: the alerts screen sends the user to the camera sound screen,
 * sound is turned on at the camera, and back on the alerts screen sound alerts are switched on.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingSoundActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test so each screen built through SettingsSeed.start is destroyed and
        // its listeners do not reach the next test.
        SettingsSeed.closeAll();
    }

    @Test
    public void soundAlertsOnAMutedCameraTurnItsSoundOn() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        // The click only records the start request; the alerts screen is then built from that
        // recorded intent.
        settings.alertsItem.performClick();
        CameraSettingAlertsActivity alerts = SettingsSeed.start(CameraSettingAlertsActivity.class,
                shadowOf(settings).getNextStartedActivity());

        ((SettingsSwitch) alerts.findViewById(R.id.alerts_ss_sound_switcher)).performClick();
        // Turning sound alerts on for this camera raises a confirmation dialog, and its positive
        // button is what leads to the camera sound screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's posted work so the start of the next screen is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the sound screen's result can later be delivered against this same request.
        Intent started = shadowOf(alerts).getNextStartedActivity();
        CameraSettingSoundActivity sound = SettingsSeed.start(CameraSettingSoundActivity.class, started);

        SettingItemView soundRow = sound.findViewById(R.id.camera_sound_siv_sound);
        soundRow.findViewById(R.id.setting_item_switch).performClick();
        // The switch shows a dialog while its command is out, so its closing is polled; waitFor
        // gives up after about 10 seconds.
        SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the camera answered

        // Leaving by the title finishes the sound screen and sets the result that the alerts
        // screen reads.
        sound.findViewById(R.id.camera_sound_tv_title).performClick();
        shadowOf(alerts).receiveResult(started, Activity.RESULT_OK, shadowOf(sound).getResultIntent());
        // bSoundDetection changes only after the alerts screen reacts to the result and its own
        // command is stored, so it is awaited rather than read at once.
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).bSoundDetection);
        Profile kept = PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid());
        // The sound screen's change is kept in the same profile as the alerts change.
        assertEquals(1, kept.iVolumeMute);
        assertTrue(((SettingsSwitch) alerts.findViewById(R.id.alerts_ss_sound_switcher)).isChecked());
    }
}
