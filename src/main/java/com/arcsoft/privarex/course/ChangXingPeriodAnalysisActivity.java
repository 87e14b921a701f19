/*
 * Supplies the list screen with course analysis: the period segments pick a set of scores from
 * SubjectScoreStore, which the analysis fetch fills, and each score becomes one row.
 */
package com.arcsoft.privarex.course;

import com.talmera.aws.R;
import com.arcsoft.privarex.h.ChangXingDataManager;
import com.arcsoft.privarex.h.SubjectScore;
import com.arcsoft.privarex.h.SubjectScoreStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The course analysis of a ChangXing classroom camera: each subject's score over the last week,
 * month or term.
 */
public class ChangXingPeriodAnalysisActivity extends ChangXingListActivity {

    @Override
    int getTitleId() {
        return R.string.player_lbl_public_camera_player_changxing_bottom_btn_course_analysis;
    }

    @Override
    int getSegmentsId() {
        return R.array.changxing_periods;
    }

    @Override
    void fetch(String deviceId) {
        ChangXingDataManager.getInstance().fetchCourseAnalysisData(deviceId, getApplicationContext());
    }

    @Override
    List<String> getRows(int segment) {
        List<String> rows = new ArrayList<String>();
        for (SubjectScore score : SubjectScoreStore.getInstance().getScores(segment)) {
            // Each row is the subject name, a colon and the score, so subject "S" with score 80
            // reads "S: 80".
            rows.add(score.subjectName + ": " + score.score);
        }
        return rows;
    }
}
