/*
 * Checks two pure rules of MainTabletPage against a page built on a bare Robolectric activity:
 * which cameras the plan-ending reminder names, and how two version strings compare. Each camera
 * is made by the camera helper with times in whole seconds, so end and server times can be placed
 * a set number of days apart.
 */
package com.arcsoft.ipcameratablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the camera grid's reminders and update gates rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainTabletPageRulesTest {
    /**
     * Seconds in a day (86400), because the cameras' end and server times are whole seconds, not
     * milliseconds.
     */
    private static final long DAY = 24 * 60 * 60;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The page is built once per test instance on an empty FrameLayout; only its rule methods are
     * called, so no grid is ever loaded.
     */
    private final MainTabletPage page = new MainTabletPage(activity, new FrameLayout(activity), 0);

    @Test
    public void dvrReminderNamesPlansEndingWithinThreeDays() {
        // Milliseconds cut to seconds so now, and multiples of DAY added to it, line up with the
        // strings the helper stores.
        long now = System.currentTimeMillis() / 1000L;
        List<CameraInfo> cameras = new ArrayList<CameraInfo>();
        cameras.add(camera("Porch", 1, now + 2 * DAY, now));
        cameras.add(camera("Yard", 2, now + 3 * DAY, now));
        cameras.add(camera("Lapsed", 1, now - DAY, now));
        cameras.add(camera("Later", 1, now + 10 * DAY, now));
        cameras.add(camera("NoPlan", 0, now + DAY, now));
        CameraInfo trial = camera("Trial", 1, now + DAY, now);
        trial.setTrial(true);
        cameras.add(trial);
        CameraInfo standby = camera("Standby", 1, now + DAY, now);
        standby.setStandby(1);
        cameras.add(standby);
        CameraInfo noEnd = camera("NoEnd", 1, now, now);
        noEnd.setEndTime("");
        cameras.add(noEnd);

        // Only cameras with a non-zero status, an end time no more than three days ahead (a lapsed
        // one included), and neither trial nor standby are named. They come in list order, joined
        // by ", ".
        assertEquals("Porch, Yard, Lapsed", page.getRecentCameraNames(cameras));
        // An empty list gives an empty string, not null.
        assertEquals("", page.getRecentCameraNames(Collections.<CameraInfo>emptyList()));
    }

    @Test
    public void forcedUpdateRecordsBlockOnlyWhenNotOlderThanTheApp() {
        // True when the first version is equal to or lower than the second. A null on either side
        // always gives false.
        assertTrue(page.isVersionNotNewer("1.2.0", "1.2.0"));
        assertTrue(page.isVersionNotNewer("1.2.0", "1.3.0"));
        assertFalse(page.isVersionNotNewer("1.3.0", "1.2.0"));
        assertFalse(page.isVersionNotNewer(null, "1.2.0"));
        assertFalse(page.isVersionNotNewer("1.2.0", null));
    }

    /**
     * Stores the end and server times as decimal strings, as the page reads them.
     */
    private static CameraInfo camera(String name, int status, long endTime, long serverTime) {
        CameraInfo camera = new CameraInfo("owner@mail.test", 0);
        camera.setDisplayName(name);
        camera.setStatus(status);
        camera.setEndTime(String.valueOf(endTime));
        camera.setSysTime(String.valueOf(serverTime));
        return camera;
    }
}
