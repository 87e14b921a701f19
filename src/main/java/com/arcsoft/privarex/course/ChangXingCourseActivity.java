/*
 * Supplies the list screen with the timetable: title and weekday segments come from resources, the
 * fetch goes to ChangXingDataManager, and each row is built from the periods CoursePeriodStore
 * holds for the chosen weekday index.
 */
package com.arcsoft.privarex.course;

import android.text.TextUtils;

import com.talmera.aws.R;
import com.arcsoft.privarex.h.ChangXingDataManager;
import com.arcsoft.privarex.h.CourseItem;
import com.arcsoft.privarex.h.CoursePeriodStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The timetable of a ChangXing classroom camera: the lessons of each weekday, Monday first, with
 * their times, subjects and rooms.
 */
public class ChangXingCourseActivity extends ChangXingListActivity {

    @Override
    int getTitleId() {
        return R.string.player_lbl_public_camera_player_changxing_bottom_btn_syllabus;
    }

    @Override
    int getSegmentsId() {
        return R.array.changxing_weekdays;
    }

    @Override
    void fetch(String deviceId) {
        ChangXingDataManager.getInstance().fetchCourseData(deviceId, getApplicationContext());
    }

    @Override
    List<String> getRows(int segment) {
        List<String> rows = new ArrayList<String>();
        for (CourseItem item : CoursePeriodStore.getInstance().getPeriods(segment)) {
            // Two spaces separate detail from name, so detail "A", name "B" and room "C" give the
            // row "A  B (C)".
            String row = item.getDetail() + "  " + item.getName();
            // A null or empty room leaves the parentheses off, giving "A  B".
            if (!TextUtils.isEmpty(item.getRoom())) {
                row += " (" + item.getRoom() + ")";
            }
            rows.add(row);
        }
        return rows;
    }
}
