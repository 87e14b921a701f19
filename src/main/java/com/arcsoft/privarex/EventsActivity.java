/*
 * Shows one camera's cloud events from the shared TimelineDataManager singleton, grouped by an
 * EventGroupManager and listed in a pinned-header expandable list. onCreate resolves the camera
 * from the intent or from the timeline already loaded, then fixes the time-zone handling, restores
 * the saved event type, builds the views, and registers as a timeline listener before starting the
 * first group build. Every timeline range change posts work to the UI thread. There a changed,
 * non-zero event count starts another build; otherwise loading ends. onPause saves the group
 * state, and onDestroy unregisters the listener, cancels any load task and resets the groups.
 */
package com.arcsoft.privarex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.TimelineDataManager;
import com.arcsoft.privarex.account.TimelineListener;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventTimeline;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The events of one camera: its cloud events of the last days up to the selected time, grouped
 * under one header per formatted start time, each group a horizontal gallery of thumbnails. A
 * drawer under the title filters them by type (all, motion, sound, face); tapping an event plays
 * it in the player. The events come from the shared timeline data of the camera, which the
 * player may already have loaded.
 */
public class EventsActivity extends ForegroundAwareActivity implements TimelineListener {
    /** Extra naming the page the screen was opened from, such as "FromPreviewPage". */
    public static final String EVENTS_FROM_PAGE = "com.talmera.aws.EventsFromPage";

    /**
     * Resolved in onCreate; when no camera matches the id, the screen finishes at once.
     */
    CameraInfo camera;
    /**
     * Shared singleton; this screen sets its device id and stays registered as a listener until
     * onDestroy.
     */
    TimelineDataManager eventSource;
    /** Builds the groups while events load. */
    EventGroupManager groupManager;
    /** The groups the list shows; shares its groups with groupManager once events are ready. */
    EventGroupManager eventsData;
    /**
     * Serves both as the list's adapter and as its scroll listener.
     */
    MultiSelectListener groupAdapter;
    PinnedHeaderExpandaleListView expandableListView;
    View emptyView;
    private View loadingView;
    private TextView titleView;
    /** The event type filter drawer. */
    MultiDirectionSlidingDrawer navigator;
    BackgroundTask<Void, Void, List<TimelineEntry>> loadTask;

    /** 0 all events, 1 motion, 2 sound, 3 face. */
    int eventType = 0;
    /** Events are shown up to the end of this day. */
    long selectedTime;
    /** Added to start times for the group titles when the formatter is not in the camera's zone. */
    boolean useTimeZoneOffset;
    /**
     * Camera zone offset minus phone zone offset at selectedTime, in milliseconds; it is only set
     * when useTimeZoneOffset is true.
     */
    long timeZoneOffset;
    /** Opened from the player: opening an event returns to it and closes this screen. */
    boolean fromPlayer;
    /** The "service expires on" line hides while scrolling down and shows again scrolling up. */
    boolean autoHideExpiresView;
    float density;
    int headerBackgroundColor;
    int headerTextColor;
    /** Event count of the timeline the groups were last built from. */
    private int builtEventCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventSource = TimelineDataManager.getInstance();
        // The camera id extra; it may be absent or empty.
        String src = getIntent().getStringExtra("com.talmera.aws.src");
        // Without a camera in the intent the screen shows the camera whose timeline is loaded.
        if (TextUtils.isEmpty(src)) {
            src = eventSource.getDeviceId();
        }
        // Owned cameras are searched first; in HemuPro mode a miss falls back to cameras shared
        // with the user.
        camera = CameraManager.getInstance().findCameraById(src);
        if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
            camera = CameraManager.getInstance().findSharedCameraById(src);
        }
        // groupManager is still null on this path, so onDestroy skips its cleanup when the screen
        // closes here.
        if (camera == null) {
            Logger.error("EventsActivity", "no camera for " + src);
            finish();
            return;
        }
        // Phones are locked to portrait, other devices to sensor landscape.
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.events_activity);

        // Defaults to now when the caller gives no time; it is read before applyTimeZone because
        // the zone offset is taken at this instant.
        selectedTime = getIntent().getLongExtra("com.talmera.aws.CameraTime", System.currentTimeMillis());
        // Defaults to true, so a caller that omits the extra is treated as the player.
        fromPlayer = getIntent().getBooleanExtra("com.talmera.aws.FromPlayer", true);
        density = getResources().getDisplayMetrics().density;
        headerBackgroundColor = getResources().getColor(R.color.clr_events_header_bg);
        headerTextColor = getResources().getColor(R.color.clr_events_header_text);
        applyTimeZone();

        // Points the shared timeline at this camera's id before its saved state is read.
        eventSource.setDeviceId(camera.getSrcId());
        // The saved type must be read before initViews, whose updateTitle indexes the names array
        // by eventType.
        Map<String, Integer> savedState = eventSource.getSavedState();
        if (savedState.containsKey("EventType")) {
            eventType = savedState.get("EventType").intValue();
        }

        initViews();
        // The listener is added before the first build, so range changes during that build still
        // reach onEventsLoaded.
        eventSource.addListener(this);
        groupManager.loadEvents();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.events_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigator.isOpened()) {
                    navigator.close();
                } else {
                    navigator.open();
                }
            }
        });
        findViewById(R.id.events_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigator = (MultiDirectionSlidingDrawer) findViewById(R.id.events_type_drawer);
        // These indices match the eventType values and the order of names in updateTitle.
        bindTypeOption(R.id.events_tv_type_all, 0);
        bindTypeOption(R.id.events_tv_type_motion, 1);
        bindTypeOption(R.id.events_tv_type_sound, 2);
        bindTypeOption(R.id.events_tv_type_face, 3);
        // The face option is hidden unless face recognition is on, though its click handler is
        // still bound.
        findViewById(R.id.events_tv_type_face).setVisibility(AppConfig.isFaceRecOpen ? View.VISIBLE : View.GONE);
        updateTitle();

        loadingView = findViewById(R.id.events_pb_loading);
        emptyView = findViewById(R.id.events_tv_empty);
        emptyView.setVisibility(View.GONE);

        groupManager = new EventGroupManager(this);
        groupAdapter = new MultiSelectListener(this);
        expandableListView = (PinnedHeaderExpandaleListView) findViewById(R.id.events_lv_list);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(groupAdapter);
        expandableListView.setOnScrollListener(groupAdapter);
        expandableListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.events_list_header, expandableListView, false));
        // Groups stay expanded: a tap on a header does nothing.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        TextView expiresView = (TextView) findViewById(R.id.event_tv_service_expires_on);
        // The expiry line shows only when the camera has an end time and its recording service has
        // not expired; the same flag marks the line for hiding while scrolling.
        autoHideExpiresView = !TextUtils.isEmpty(camera.getEndTime()) && !camera.isDvrExpired();
        if (autoHideExpiresView) {
            String date;
            try {
                // The end time is read as seconds since the epoch, hence the factor of 1000; for
                // example "60" becomes 60000 ms.
                date = DeviceUtils.getDateFormat(getApplicationContext()).format(new Date(1000 * Long.parseLong(camera.getEndTime().trim())));
            } catch (NumberFormatException e) {
                // A value that does not parse as a number is shown as it stands.
                date = camera.getEndTime();
            }
            expiresView.setText(getString(R.string.privarex_service_expires_on) + " " + date);
            expiresView.setVisibility(View.VISIBLE);
        } else {
            expiresView.setVisibility(View.GONE);
        }
    }

    /**
     * updateTitle reads this activity's eventType field, not the type passed to this option.
     */
    private void bindTypeOption(int id, final int type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.close();
                groupManager.setEventType(type);
                updateTitle();
            }
        });
    }

    private void updateTitle() {
        // Indexed by eventType, so eventType must stay within 0..3; for example 2 picks the sound
        // detection name.
        int[] names = {R.string.record_all, R.string.motion_detect, R.string.audio_detect, R.string.face_detect};
        titleView.setText(camera.getDisplayName() + " - " + getString(names[eventType]));
    }

    /**
     * Titles and times are shown in the camera's time zone: the formatter takes the camera's zone
     * where the edition supports time zones; otherwise the formatter keeps the phone's zone and
     * the difference between the two zones is added to each start time.
     */
    private void applyTimeZone() {
        TimeZone cameraZone = camera.resolveTimeZone(this);
        if (AppConfig.supportTimeZone) {
            DateFormats.applyTimeZoneAndHourMode(cameraZone,
                    TimeZoneUtils.formatTimeZone(this, camera.getTimeZone()), DeviceUtils.is24Hour(this));
            useTimeZoneOffset = false;
        } else {
            useTimeZoneOffset = true;
            // Example: a camera zone at UTC+8 and a phone at UTC+1 give 25200000 ms, seven hours.
            // getOffset includes daylight saving at selectedTime, so the value is fixed for this
            // screen's instant.
            timeZoneOffset = cameraZone.getOffset(selectedTime) - TimeZone.getDefault().getOffset(selectedTime);
        }
    }

    /**
     * Events of types this edition does not detect are left out.
     */
    boolean shouldAddWarning(LecamCloudDef.EventInfo eventInfo) {
        // Types "1", "2" and "3" are kept only when the matching detection is supported; any other
        // type, null included, is kept.
        if ("1".equals(eventInfo.szType)) {
            return AppConfig.motionDetectionSupported;
        } else if ("2".equals(eventInfo.szType)) {
            return AppConfig.soundDetectionSupported;
        } else if ("3".equals(eventInfo.szType)) {
            return AppConfig.faceDetectionSupported;
        }
        return true;
    }

    /**
     * Hides the empty message, so it never shows together with the loading indicator.
     */
    void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Called when rebuilt groups are ready: the list starts showing the groups.
     */
    void prepareEvents() {
        loadingView.setVisibility(View.GONE);
        EventTimeline timeline = eventSource.getRecords();
        // Recording the count lets onEventsLoaded skip a rebuild when a later range change leaves
        // the count the same.
        builtEventCount = timeline != null ? timeline.getEventCount() : 0;
        // Only the first ready build sets eventsData; later builds leave it as it is.
        if (eventsData == null) {
            eventsData = groupManager.copyGroups();
        }
    }

    /**
     * Changes visibility only when it differs, and ignores a null view; hideExpiresView below
     * mirrors this.
     */
    void showExpiresView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    void hideExpiresView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A load of the timeline finished: the groups are rebuilt when it brought new events;
     * otherwise loading ends here.
     */
    private void onEventsLoaded() {
        // Posted to the UI thread because the handling touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen may have closed between the callback and this run.
                if (isClosed()) {
                    return;
                }
                EventTimeline timeline = eventSource.getRecords();
                int count = timeline != null ? timeline.getEventCount() : 0;
                // Example: built from 12 events, an update bringing 15 starts a rebuild; a count
                // still at 12, or at 0, just ends loading and shows the empty text if there are no
                // groups.
                if (count > 0 && count != builtEventCount) {
                    groupManager.loadEvents();
                } else {
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(groupManager.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Single record changes are ignored; only range changes update the screen.
     */
    @Override
    public void onRecordAdded(LecamCloudDef.OutTimeLineParam record) {
    }

    @Override
    public void onRecordRemoved(LecamCloudDef.OutTimeLineParam record) {
    }

    @Override
    public void onRangeAdded(long from, long to) {
        onEventsLoaded();
    }

    @Override
    public void onRangeRemoved(long from, long to) {
        onEventsLoaded();
    }

    @Override
    public void onRangeUpdated(long from, long to) {
        onEventsLoaded();
    }

    @Override
    public void onBackPressed() {
        // Back closes the type drawer first and leaves the screen only when the drawer is already
        // closed.
        if (navigator.isOpened()) {
            navigator.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Saves the group manager's state on every pause, before the base class pauses.
        groupManager.saveState();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both are checked because onCreate can finish before the views and group manager exist.
        if (eventSource != null && groupManager != null) {
            eventSource.removeListener(this);
            if (loadTask != null) {
                // cancel(true) lets a running load be interrupted; the field is cleared
                // afterwards.
                loadTask.cancel(true);
                loadTask = null;
            }
            groupManager.resetGroups();
        }
        super.onDestroy();
    }
}
