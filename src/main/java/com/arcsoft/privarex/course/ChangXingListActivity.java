/*
 * Runs the screen the ChangXing lists share: onCreate builds the title, segment bar and list,
 * registers for the update broadcast, starts the subclass fetch and shows whatever rows are stored
 * already. Every redraw goes through showRows, which asks the subclass for the rows of the current
 * segment, so a segment click and a data broadcast lead to the same refresh. Subclasses supply
 * only resources, the fetch call and the row text.
 */
package com.arcsoft.privarex.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.widget.OnSegmentControlClickListener;
import com.arcsoft.privarex.widget.SegmentControl;

import java.util.List;

/**
 * A ChangXing classroom camera's data screen, opened from the public player with the camera in the
 * "d_device_srcid" extra: segments to choose a part of the data (a day, a week, a month...), and
 * the rows of the chosen part. The data is fetched when the screen opens; the rows are read again
 * each time the fetch reports new data.
 */
abstract class ChangXingListActivity extends ForegroundAwareActivity {
    private ArrayAdapter<String> rowAdapter;
    private TextView emptyView;
    /**
     * Index of the chosen segment; it starts at 0, so the first segment shows before any click.
     */
    private int segment;

    /**
     * Reacts to any broadcast with the update action, whichever fetch sent it, by redrawing the
     * current segment.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRows();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.changxing_list_activity);
        ((TextView) findViewById(R.id.changxing_tv_title)).setText(getTitleId());
        // Tapping the title closes the screen.
        findViewById(R.id.changxing_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.changxing_tv_empty);
        rowAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.changxing_lv_rows)).setAdapter(rowAdapter);

        SegmentControl segments = (SegmentControl) findViewById(R.id.changxing_segment_control);
        segments.setText(getResources().getStringArray(getSegmentsId()));
        segments.setOnSegmentControlClickListener(new OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                segment = index;
                showRows();
            }
        });

        // Registered only after the adapter and empty view exist, because a broadcast runs
        // showRows, which uses both; onDestroy unregisters it.
        registerReceiver(updateReceiver, new IntentFilter("com.talmera.aws.ChangXingUpdateData"));
        fetch(getIntent().getStringExtra("d_device_srcid"));
        // Shows data already held from an earlier fetch, or the empty view, until the fetch
        // broadcasts.
        showRows();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private void showRows() {
        // Clearing first makes each refresh replace the rows instead of appending to them.
        rowAdapter.clear();
        rowAdapter.addAll(getRows(segment));
        emptyView.setVisibility(rowAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The screen's title. */
    abstract int getTitleId();

    /** The string array of the segment names. */
    abstract int getSegmentsId();

    /** Starts fetching the data of the camera. */
    abstract void fetch(String deviceId);

    /** The rows of a segment, from the data fetched so far. */
    abstract List<String> getRows(int segment);
}
