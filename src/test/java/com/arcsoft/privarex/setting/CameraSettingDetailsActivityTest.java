/*
 * Opens the details screen from the settings' details row and checks that the update row is
 * hidden. It then picks the first anti-flicker choice and confirms the restart warning. Success
 * shows in two places: the row's subtitle changes to the 60 Hz label, and the profile stored for
 * the camera holds 60.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera details screen opened from the settings: the anti-flicker frequency goes to the
 * camera after the restart warning; no firmware update is offered when none is known.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingDetailsActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void antiFlickerIsSetOnTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.cameraDetailsItem.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        CameraSettingDetailsActivity details = SettingsSeed.start(CameraSettingDetailsActivity.class, started);
        // GONE, not INVISIBLE, so the update row takes no space on the screen.
        assertEquals(View.GONE, details.findViewById(R.id.camera_details_siv_update).getVisibility());

        details.findViewById(R.id.camera_details_siv_anti_flicker).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0); // 60 Hz
        // This second dialog is the restart warning. The frequency is sent only after its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View row = details.findViewById(R.id.camera_details_siv_anti_flicker);
        // The subtitle changes only after the camera has answered, so the test polls until the
        // text matches the 60 Hz string.
        SettingsSeed.waitFor(() -> details.getString(R.string.setting_anti_flicker_60hz).equals(
                ((TextView) row.findViewById(R.id.setting_item_subtitle)).getText().toString()));
        assertEquals(60, PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iAntiFlicker);
    }
}
