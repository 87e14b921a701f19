/*
 * Supplies the list screen with stage analysis: the same period segments as the course analysis
 * pick stages from StageScoreStore, which the stage fetch fills, with one row per stage in store
 * order.
 */
package com.arcsoft.privarex.course;

import com.talmera.aws.R;
import com.arcsoft.privarex.h.ChangXingDataManager;
import com.arcsoft.privarex.h.StageScore;
import com.arcsoft.privarex.h.StageScoreStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The stage analysis of a ChangXing classroom camera: the score of each stage over the last week,
 * month or term.
 */
public class ChangXingStageAnalysisActivity extends ChangXingListActivity {

    @Override
    int getTitleId() {
        return R.string.player_lbl_public_camera_player_changxing_bottom_btn_stage_analysis;
    }

    @Override
    int getSegmentsId() {
        return R.array.changxing_periods;
    }

    @Override
    void fetch(String deviceId) {
        ChangXingDataManager.getInstance().fetchStageAnalysisData(deviceId, getApplicationContext());
    }

    @Override
    List<String> getRows(int segment) {
        List<String> rows = new ArrayList<String>();
        for (StageScore stage : StageScoreStore.getInstance().getStages(segment)) {
            // The row is the stage index and its score, so stage 2 scoring 75 reads "2: 75".
            rows.add(stage.index + ": " + stage.score);
        }
        return rows;
    }
}
