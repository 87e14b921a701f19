/*
 * Runs pull-to-refresh as a small state machine fed by the list's touch listener. The states are
 * idle, pulling (header shown but not yet far enough), release (far enough) and refreshing. Touch
 * events only change the state and resize the header, and the list still gets every event. Letting
 * go in the release state starts a refresh that only stopRefresh ends; touches are ignored until
 * then. Separately, an observer on the expandable adapter compares its group count with the last
 * count seen and reports any change.
 */
package com.arcsoft.ipcameratablet.widget;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.talmera.aws.R;

/**
 * Pull-to-refresh for a list of date groups. It puts a header row on the host's list that appears
 * when the list, scrolled to its top, is pulled down; let go far enough down and the list callback
 * is asked to refresh, until {@link #stopRefresh} is called. It also tells the callback whenever
 * the number of date groups in the list adapter changes.
 */
public class DateGroupAdapter {
    /** How far, in dp, the header must be pulled before letting go refreshes. */
    private static final int REFRESH_DISTANCE_DP = 60;

    /**
     * Only onListTouch moves between the first three states, and only stopRefresh leaves
     * STATE_REFRESHING.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final ListViewHost host;
    private final TextView header;
    private final int refreshDistance;
    private ExpandableListAdapter listAdapter;
    private ListCallback listCallback;
    private boolean refreshEnabled = true;
    private int state = STATE_IDLE;
    /**
     * The finger's y where the pull began, or -1 while no pull is being tracked.
     */
    private float downY = -1;
    /**
     * The last group count seen; each data change is compared against it.
     */
    private int groupCount = 0;

    private final DataSetObserver groupObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getGroupCount();
            // Only a change in count notifies, so an edit that keeps 3 groups at 3 stays silent.
            if (count != groupCount) {
                groupCount = count;
                if (listCallback != null) {
                    listCallback.onStateChanged(DateGroupAdapter.this, count);
                }
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public DateGroupAdapter(Activity activity, ListViewHost host) {
        this.host = host;
        float density = activity.getResources().getDisplayMetrics().density;
        // For example, a density of 2 gives 120 pixels.
        this.refreshDistance = (int) (REFRESH_DISTANCE_DP * density);
        header = new TextView(activity);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // Hidden until a pull starts; GONE takes no space in the list.
        header.setVisibility(View.GONE);
        host.addHeader(header);
        // This takes the list's single touch-listener slot, so setting another touch listener on
        // the list later stops pulling from working.
        host.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        // Unregisters from the old adapter first so that it stops reporting counts here.
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(groupObserver);
        }
        listAdapter = adapter;
        // Sets the baseline without a callback, so only later changes are reported.
        groupCount = getGroupCount();
        if (listAdapter != null) {
            listAdapter.registerDataSetObserver(groupObserver);
        }
    }

    public void setListCallback(ListCallback callback) {
        this.listCallback = callback;
    }

    public int getGroupCount() {
        return listAdapter == null ? 0 : listAdapter.getGroupCount();
    }

    /**
     * While refresh is off, pulling the list does nothing.
     */
    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
        // A running refresh keeps its header until stopRefresh is called.
        if (!enabled && state != STATE_REFRESHING) {
            resetHeader();
        }
    }

    /**
     * Ends a refresh and hides the header.
     */
    public void stopRefresh() {
        // Text and padding stay as they were; the next pull sets them again.
        state = STATE_IDLE;
        header.setVisibility(View.GONE);
    }

    /**
     * Puts the header back to its first hint and hides it, unless a refresh is running.
     */
    public void resetHeader() {
        if (state != STATE_REFRESHING) {
            state = STATE_IDLE;
        }
        downY = -1;
        header.setText(R.string.date_group_pull_hint);
        header.setPadding(0, 0, 0, 0);
        header.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
    }

    private boolean onListTouch(MotionEvent event) {
        // The whole gesture is ignored during a refresh, so a second refresh cannot start before
        // stopRefresh.
        if (!refreshEnabled || state == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only while position 0, the header row, is on screen.
                downY = host.getListView().getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    // If the list reaches its top during the gesture, the pull starts from here,
                    // so scrolling up and on into a pull works in one stroke.
                    if (host.getListView().getFirstVisiblePosition() == 0) {
                        downY = event.getY();
                    }
                    break;
                }
                // Halving damps the pull. A 300-pixel drag gives 150, which passes a 120-pixel
                // refresh distance, shows the release hint and puts 75 pixels of padding above and
                // below the text.
                int distance = (int) (event.getY() - downY) / 2;
                if (distance <= 0) {
                    // Dragging back above the start point hides the hint without any callback.
                    if (state != STATE_IDLE) {
                        resetHeader();
                    }
                    break;
                }
                state = distance >= refreshDistance ? STATE_RELEASE : STATE_PULLING;
                header.setText(state == STATE_RELEASE ? R.string.date_group_release_hint
                        : R.string.date_group_pull_hint);
                header.setPadding(0, distance / 2, 0, distance / 2);
                header.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // The header stays visible with the refreshing text until stopRefresh.
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    header.setText(R.string.date_group_refreshing);
                    header.setPadding(0, 0, 0, 0);
                    if (listCallback != null) {
                        listCallback.onRefresh(this);
                    }
                } else if (state == STATE_PULLING) {
                    resetHeader();
                    if (listCallback != null) {
                        listCallback.onRefreshCancelled(this);
                    }
                }
                break;
        }
        // Never consumes the event, so the list still scrolls and handles taps during a pull.
        return false;
    }
}
