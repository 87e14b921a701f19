/*
 * Opens the rotate page through openRotateFragment, picks 90 degrees and waits for the dialog to
 * close before checking the stored angle. Closing the page by its title leaves the settings
 * screen, whose rotation row subtitle must read camera_setting_degree formatted with 90.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;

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
 * Image rotation from the camera settings (its row is shown in editions with rotation; this
 * edition opens the page from the settings screen's own call): the angle goes to the camera and
 * the settings show it.
 */
@RunWith(RobolectricTestRunner.class)
public class RotateImageFragmentTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void theChosenAngleIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        // Opened by the settings screen's own call, not by clicking a row.
        settings.openRotateFragment();
        SettingsSeed.waitFor(() -> settings.findViewById(R.id.rotate_image_tv_90) != null);

        settings.findViewById(R.id.rotate_image_tv_90).performClick();
        SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the camera answered
        // The dialog closes only after the answer, so the angle can be read at once.
        assertEquals(90, PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iCameraImageRotate);
        settings.findViewById(R.id.rotate_image_tv_title).performClick();
        // activeFragment becomes null once the page has gone.
        SettingsSeed.waitFor(() -> settings.activeFragment == null);
        // The expected text is formatted from the same string resource, so a change of wording
        // does not break the check.
        assertEquals(settings.getString(R.string.camera_setting_degree, 90),
                ((TextView) settings.rotateCanvasItem.findViewById(R.id.setting_item_subtitle)).getText().toString());
    }
}
