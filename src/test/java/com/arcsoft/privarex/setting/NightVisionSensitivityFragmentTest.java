/*
 * Opens the night vision page over the camera settings, chooses automatic mode and waits until the
 * profile's iNightVision reads 2. It then calls the page's levelToValues and sendChange directly
 * instead of dragging, so the open and close values for level 100 reach the camera. Closing the
 * page by its title returns to the settings, whose night mode row must read setting_auto. A second
 * settings screen then confirms both values were kept.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.arcsoft.esd.Profile;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Night vision from the camera settings: the mode page opens over the settings, automatic night
 * vision and its sensitivity go to the camera, and the settings show the new mode.
 */
@RunWith(RobolectricTestRunner.class)
public class NightVisionSensitivityFragmentTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void automaticNightVisionIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.nightModeItem.performClick();
        SettingsSeed.waitFor(() -> settings.findViewById(R.id.night_vision_tv_auto) != null);

        settings.findViewById(R.id.night_vision_tv_auto).performClick();
        // Choosing auto reveals the sensitivity controller.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.night_vision_ll_controller).getVisibility());
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).iNightVision == 2);

        // activeFragment is the page on top, cast so its level methods can be reached.
        NightVisionSensitivityFragment page = (NightVisionSensitivityFragment) settings.activeFragment;
        // The array's first entry is checked against the open value and its second against the
        // close value.
        int[] darkest = page.levelToValues(100);
        page.sendChange(73, darkest);
        SettingsSeed.waitFor(() -> PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid())
                .iNightVisionSensitivity_Open == darkest[0]);

        // The title closes the page, and the disappearance of the title view marks the page as
        // gone.
        settings.findViewById(R.id.sensitive_tv_title).performClick();
        SettingsSeed.waitFor(() -> settings.findViewById(R.id.sensitive_tv_title) == null);
        assertNull(settings.activeFragment);
        assertEquals(settings.getString(R.string.setting_auto),
                ((TextView) settings.nightModeItem.findViewById(R.id.setting_item_subtitle)).getText().toString());
        // A new settings screen reloads the profile, so both values must have been stored and not
        // only shown.
        Profile kept = CameraSettingActivityTest.open(camera).profile;
        assertEquals(2, kept.iNightVision);
        assertEquals(darkest[1], kept.iNightVisionSensitivity_Close);
    }
}
