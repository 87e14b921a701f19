/*
 * Checks the course activities, which load a classroom camera's course data for the src id passed
 * as "d_device_srcid". Each activity sends one "ChangXingUpdateData" broadcast when its load is
 * done. updates() counts those broadcasts, and the tests wait on that count before reading the
 * views. A camera with no data shows the empty label. Data put in through BackOffice.putCourseData
 * becomes rows of a subject and its score.
 */
package com.arcsoft.privarex.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.privarex.StartSeed;
import com.talmera.aws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ChangXing edition's course screens of a classroom camera, opened from the public player: empty
 * until the back office puts in the camera's course data.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangXingCourseActivityTest {

    /**
     * Robolectric keeps every broadcast sent within a test, so the count grows by one per activity
     * that has loaded.
     */
    private static int updates() {
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.talmera.aws.ChangXingUpdateData".equals(sent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void timetableAndStatisticsOfAClassroomCameraAreEmpty() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangXingCourseActivity.class)
                .putExtra("d_device_srcid", "xxxxS_00000000c1a5");
        ChangXingCourseActivity timetable = Robolectric.buildActivity(ChangXingCourseActivity.class, open).setup().visible().get();
        // The timetable shows the syllabus label as its title.
        assertEquals(timetable.getString(R.string.player_lbl_public_camera_player_changxing_bottom_btn_syllabus),
                ((TextView) timetable.findViewById(R.id.changxing_tv_title)).getText().toString());
        // The empty label is only read after the load's broadcast has been sent.
        StartSeed.waitFor(() -> updates() == 1);
        assertTrue(timetable.findViewById(R.id.changxing_tv_empty).isShown());
        assertEquals(0, ((ListView) timetable.findViewById(R.id.changxing_lv_rows)).getAdapter().getCount());

        // The same intent, with its src id, is reused and only its target class is changed.
        open.setClass(RuntimeEnvironment.getApplication(), ChangXingStageAnalysisActivity.class);
        ChangXingStageAnalysisActivity stages = Robolectric.buildActivity(ChangXingStageAnalysisActivity.class, open).setup().visible().get();
        // The count is 2 because the timetable's broadcast is still in the list.
        StartSeed.waitFor(() -> updates() == 2);
        assertTrue(stages.findViewById(R.id.changxing_tv_empty).isShown());
        // The title also closes the screen.
        timetable.findViewById(R.id.changxing_tv_title).performClick();
        assertTrue(timetable.isFinishing());
    }

    @Test
    public void courseStatisticsPutInByTheOfficeAreShown() {
        // One week entry with subject Math and a score of 88 gives one row, "Math: 88".
        BackOffice.putCourseData("xxxxS_00000000c1a6", "1",
                "{\"data\":{\"week\":[{\"subjectName\":\"Math\",\"scores\":[{\"score\":88}]}]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangXingPeriodAnalysisActivity.class)
                .putExtra("d_device_srcid", "xxxxS_00000000c1a6");
        ChangXingPeriodAnalysisActivity analysis = Robolectric.buildActivity(ChangXingPeriodAnalysisActivity.class, open).setup().visible().get();
        // Each test starts with an empty broadcast list, so one update is the first.
        StartSeed.waitFor(() -> updates() == 1);
        ListView rows = analysis.findViewById(R.id.changxing_lv_rows);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Math: 88", rows.getAdapter().getItem(0));
        assertFalse(analysis.findViewById(R.id.changxing_tv_empty).isShown());
    }
}
