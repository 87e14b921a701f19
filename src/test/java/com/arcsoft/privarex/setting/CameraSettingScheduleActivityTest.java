/*
 * Opens the schedule screen from the settings' off-schedule row, after checking the intent's
 * schedule-type extra. The first test adds a schedule through the editor with the off hour set to
 * 23. It returns the editor's result by hand and checks the schedule list, the list view's rows,
 * the stored profile, and a freshly loaded settings screen. The second test switches on the
 * location schedule and taps its row. It expects no screen to start and no geofence stored for the
 * camera.
 */
package com.arcsoft.privarex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.arcsoft.esd.Profile;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.geofence.GeofencePrefs;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.talmera.aws.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera's turn-off schedule from its settings: a new schedule is added in the editor, the
 * whole list goes to the camera, and the next load of the settings holds it. A schedule by the
 * phone's location needs Google Play services, which this phone lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingScheduleActivityTest {

    @After
    public void closeScreens() {
        SettingsSeed.closeAll();
    }

    @Test
    public void anAddedScheduleIsKeptByTheCamera() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.offScheduleItem.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // This extra tells the schedule screen to edit the turn-off schedule.
        assertEquals("com.talmera.aws.ScheduleCameraTurnOnOff", started.getStringExtra("com.talmera.aws.ScheduleType"));
        CameraSettingScheduleActivity schedule = SettingsSeed.start(CameraSettingScheduleActivity.class, started);

        schedule.findViewById(R.id.schedule_rl_add).performClick();
        Intent add = shadowOf(schedule).getNextStartedActivity();
        CameraSettingScheduleEditActivity edit = SettingsSeed.start(CameraSettingScheduleEditActivity.class, add);
        ((TimePicker) edit.findViewById(R.id.schedule_edit_tp_off)).setHour(23);
        // Saving only sets the editor's result. The next line hands that result to the schedule
        // screen.
        edit.findViewById(R.id.schedule_edit_tv_save).performClick();
        shadowOf(schedule).receiveResult(add, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        ListView list = schedule.findViewById(R.id.schedule_lv_schedule_list);
        // The list updates after the camera has taken the whole schedule, so the test polls the
        // screen's schedules list.
        SettingsSeed.waitFor(() -> schedule.schedules.size() == 1);
        // A ListView with footers wraps its adapter, and getCount then includes the footer rows.
        // Subtracting them leaves 1 schedule row.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        Profile kept = PurchaseManager.getCurrentSettingByDevice(camera.getSrcId(), camera.getDid());
        assertNotNull(kept.cScheduleTurnOff);
        assertEquals(1, kept.cScheduleTurnOff.valueList.length);
        // A new settings screen reads the profile again, and the one schedule is still there.
        assertEquals(1, CameraSettingActivityTest.open(camera).profile.cScheduleTurnOff.valueList.length);
    }

    @Test
    public void aLocationScheduleNeedsPlayServices() {
        CameraInfo camera = SettingsSeed.signInWithCamera();
        CameraSettingActivity settings = CameraSettingActivityTest.open(camera);
        settings.offScheduleItem.performClick();
        CameraSettingScheduleActivity schedule = SettingsSeed.start(CameraSettingScheduleActivity.class,
                shadowOf(settings).getNextStartedActivity());
        SettingsSeed.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the locations loaded

        ((SettingsSwitch) schedule.findViewById(R.id.schedule_location_ss_switcher)).performClick();
        // Turning the switch on shows the location row.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.schedule_ll_location_content).getVisibility());
        schedule.findViewById(R.id.schedule_ll_location_content).performClick();
        // A null here means the tap started no screen.
        assertNull(shadowOf(schedule).getNextStartedActivity());
        // No geofence is stored for this camera's source id.
        assertNull(new GeofencePrefs(schedule).getGeofence(camera.getSrcId()));
    }
}
