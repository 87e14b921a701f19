/*
 * Opens the time zone editor from the camera settings, picks the first entry that is a zone, and
 * checks where that zone ends up. The editor's result is delivered to the settings screen by hand.
 * The shown text is then compared with TimeZoneUtils.formatTimeZone of the chosen zone, and a
 * second settings screen checks the value survives a reload.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Setting a camera's time zone from its settings: the chosen zone goes to the camera and the
 * settings show it, now and on the next load.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTimezoneEditActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void theChosenZoneIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.findViewById(R.id.camera_setting_rl_time_zone).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        CameraSettingTimezoneEditActivity edit = SettingsSeed.start(CameraSettingTimezoneEditActivity.class, started);

        ListView zones = edit.findViewById(R.id.timezone_edit_lv_timezone_list);
        TimezoneListAdapter adapter = (TimezoneListAdapter) zones.getAdapter();
        int position = 0;
        // Plain String entries are skipped; position stops at the first entry of another type,
        // which getZoneDescription can describe.
        while (adapter.getItem(position) instanceof String) {
            position++;
        }
        // Read before the click, so the expected value does not depend on the editor's state after
        // it finishes.
        String zone = adapter.getZoneDescription(position);
        // The shadow list view has no child rows until populateItems lays them out, and
        // performItemClick needs them.
        shadowOf(zones).populateItems();
        shadowOf(zones).performItemClick(position);
        // The editor finishes after the pick, possibly only once a background step completes, so
        // finishing is polled.
        SettingsSeed.waitFor(edit::isFinishing);
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        String shown = TimeZoneUtils.formatTimeZone(settings, zone);
        assertEquals(shown, ((TextView) settings.findViewById(R.id.camera_setting_tv_camera_timezone_place)).getText().toString());
        // The stored profile can lag behind the screen, so its sTimeZone is polled rather than
        // read once.
        SettingsSeed.waitFor(() -> zone.equals(
                PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid()).sTimeZone));
        // A fresh settings screen loads from the stored profile, so this proves the zone was kept
        // and not only shown.
        assertEquals(shown, ((TextView) CameraSettingActivityTest.open(camera)
                .findViewById(R.id.camera_setting_tv_camera_timezone_place)).getText().toString());
    }
}
