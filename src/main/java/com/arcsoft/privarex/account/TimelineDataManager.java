/*
 * Keeps the timeline of one camera in a single shared EventTimeline and fills it from up to three
 * background queries: an event query, a cloud video query and a record file query. Callers pick
 * the camera with setDeviceId and start loads with loadRange, loadTwoRanges or
 * loadAllCloudRecords. The task callbacks merge each page into timelineRecords under the manager's
 * lock and notify the registered TimelineListeners. The synchronized getters search that same
 * object by time, over either its event segments or its video segments. The counter loadedCount
 * gates every notification, so while a combined load from loadAllCloudRecords is in flight,
 * listeners hear nothing until both of its tasks have finished.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.EventTimeline;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.timeline.RecordFileQueryTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Global manager for camera timeline data.
 * <p/>
 * This class is the timeline data center and is be responsible for:
 * <ul>
 * <li>Load and cache timeline data</li>
 * <li>Manage timeline data update</li>
 * <li>Notify listeners when any timeline data changes</li>
 * </ul>
 *
 */
public class TimelineDataManager {
    public static String TAG = "TimelineDataManager";

    private static TimelineDataManager instance;

    /**
     * Lazily creates the single manager; the method is synchronized on the class, so concurrent
     * first calls still share one instance.
     */
    public static synchronized TimelineDataManager getInstance() {
        if (instance == null) {
            instance = new TimelineDataManager();
        }
        return instance;
    }

    /**
     * Cancels the running tasks and releases the records before dropping the instance. The next
     * getInstance builds a fresh manager with an empty device ID, no listeners and no saved state.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.reset();
            instance = null;
        }
    }

    /**
     * listener that receive notification when new timeline data added
     */
    private ConcurrentLinkedQueue<TimelineListener> listeners;

    /**
     * records for current device and time range
     */
    EventTimeline timelineRecords;
    /**
     * Each running load is held in its own field so that a second request of the same kind can be
     * refused while it runs. The callbacks also compare the task they receive with this field
     * before merging, so pages from a cancelled or replaced task are not merged.
     */
    TimelineQueryTask queryTask;
    RecordFileQueryTask recordFileTask;
    TimelineCloudTask cloudTask;

    /**
     * The total count of events in time-line records, key is event type
     */
    private Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    /**
     * ID of current device
     */
    private String deviceId = "";

    private TimelineDataManager() {
        super();
        listeners = new ConcurrentLinkedQueue<TimelineListener>();
    }

    /**
     * Specify the device ID
     */
    public void setDeviceId(String deviceId) {
        // Passing the same ID again does nothing. A different ID cancels the tasks and drops the
        // records, counts and events screen state kept for the previous device.
        if (null == this.deviceId || !this.deviceId.equals(deviceId)) {
            this.deviceId = deviceId;
            reset();
            savedState.clear();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Add a new listener for timeline data change events.
     *
     * @param listener
     */
    public void addListener(TimelineListener listener) {
        // The concurrent queue lets the notify methods iterate while listeners are added or
        // removed without a ConcurrentModificationException. Adding the same listener twice makes
        // it receive each notification twice.
        listeners.add(listener);
    }

    public void removeListener(TimelineListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the shared EventTimeline itself, which later merges change in place, or null when
     * nothing is loaded yet; unlike the getters below, this method does not take the manager's
     * lock.
     */
    public EventTimeline getRecords() {
        return timelineRecords;
    }

    /**
     * Scroll positions and filter of the events screen, kept while the app runs so that the
     * screen opens again where it was left. The values are Integers.
     */
    private final Map<String, Integer> savedState = new HashMap<String, Integer>();

    /**
     * Replaces the whole saved state. Each value is cast to Integer, so a value of another type
     * throws ClassCastException after the map has already been cleared, leaving only the entries
     * copied before it.
     */
    public synchronized void saveState(Map<String, Object> state) {
        savedState.clear();
        for (Map.Entry<String, Object> entry : state.entrySet()) {
            savedState.put(entry.getKey(), (Integer) entry.getValue());
        }
    }

    /**
     * Returns a copy, so callers can change the result without touching the stored state.
     */
    public synchronized Map<String, Integer> getSavedState() {
        return new HashMap<String, Integer>(savedState);
    }

    /**
     * listeners are notified only once loadedCount reaches this value
     */
    private final int loadThreshold = 2;

    /**
     * Starts at the threshold, so notifications are on from the start. loadAllCloudRecords sets it
     * to 0 and each of its two tasks adds one when it finishes, which turns notifications off
     * until both are done.
     */
    AtomicInteger loadedCount = new AtomicInteger(loadThreshold);

    /**
     * Get the clipped segment at specified time.
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getClippedSegmentAt(long time) {
        // Searches the video segments in index order and uses the first one that contains the
        // time. Returns null when there are no records or no segment contains the time.
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            int num = timelineRecords.getVideoCount();
            for (int i = 0; i < num; i++) {
                TimelineEntry seg = timelineRecords.getVideoSegment(i);
                if (seg.containsTime(time)) {
                    // The clipped entry starts at the requested time and keeps the rest of the
                    // segment: a segment starting at 1000 with duration 5000, queried at 3000,
                    // gives an entry starting at 3000 with duration 1000 + 5000 - 3000 = 3000.
                    ret = new TimelineEntry(time, seg.getStartTime() + seg.getDuration() - time, seg.getSectionInfo(), seg.getTag()); // clip the duration
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Get the segment at specified time.
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getSegmentAt(long time) {
        // Same search as getClippedSegmentAt, but returns the stored segment itself rather than a
        // new entry.
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            int num = timelineRecords.getVideoCount();
            for (int i = 0; i < num; i++) {
                TimelineEntry seg = timelineRecords.getVideoSegment(i);
                if (seg.containsTime(time)) {
                    ret = seg;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Get the clipped segment that contains the time
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getClippedRecordSegmentAt(long time) {
        // Same clipping as getClippedSegmentAt, but over the event segments, and the new entry
        // carries the event info instead of the section info.
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getEventCount() > 0) {
            int num = timelineRecords.getEventCount();
            for (int i = 0; i < num; i++) {
                TimelineEntry seg = timelineRecords.getEventSegment(i);
                if (seg.containsTime(time)) {
                    ret = new TimelineEntry(time, seg.getStartTime() + seg.getDuration() - time, seg.getEventInfo(), seg.getTag());
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Get the segment nearest to the time
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getNearestSegmentAt(long time) {
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getEventCount() > 0) {
            int num = timelineRecords.getEventCount();
            long newDis = 0;
            long disFromTime = Long.MAX_VALUE;
            int i = 0;
            for (; i < num; i++) {
                TimelineEntry seg = timelineRecords.getEventSegment(i);
                newDis = seg.distanceTo(time);
                // The scan stops at the first segment that is farther away than the best so far,
                // so it returns the last segment before the distances start to grow. For distances
                // 50, 20, 40, 10 it returns the second segment and never reaches the fourth. A tie
                // does not stop the scan, so the later of two equal segments wins.
                if (newDis > disFromTime) {
                    break;
                }
                disFromTime = newDis;
                ret = seg;
            }
        }
        return ret;
    }

    /**
     * Get the video segment nearest to the time
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getNearestVideoSegmentAt(long time) {
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            int num = timelineRecords.getVideoCount();
            long newDis = 0;
            long disFromTime = Long.MAX_VALUE;
            int i = 0;
            for (; i < num; i++) {
                TimelineEntry seg = timelineRecords.getVideoSegment(i);
                newDis = seg.distanceTo(time);
                if (newDis > disFromTime) {
                    break;
                }
                disFromTime = newDis;
                ret = seg;
            }
        }
        return ret;
    }

    /**
     * Get the first segment earlier the time
     *
     * @param time
     * @return
     */
    public synchronized TimelineEntry getNearestSegmentBefore(long time) {
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            int num = timelineRecords.getVideoCount();
            long newDis = 0;
            long disFromTime = Long.MAX_VALUE;
            int i = 0;
            for (; i < num; i++) {
                TimelineEntry seg = timelineRecords.getVideoSegment(i);
                // Only segments that start before the time can be returned. Scanning stops at the
                // first one that starts at or after it, or at the first one farther away than the
                // best so far.
                if (seg.getStartTime() >= time) {
                    break;
                }
                newDis = seg.distanceTo(time);
                if (newDis > disFromTime) {
                    break;
                }
                disFromTime = newDis;
                ret = seg;
            }
        }
        return ret;
    }

    /**
     * Get event types contained at time
     *
     * @param time
     * @return
     */
    public synchronized List<String> getEventTypesAt(long time) {
        // Returns each event type whose segment contains the time once, in the order first found,
        // and an empty list when no records are loaded.
        List<String> types = new ArrayList<String>();
        if (null != timelineRecords) {
            int num = timelineRecords.getEventCount();
            for (int i = 0; i < num; i++) {
                TimelineEntry seg = timelineRecords.getEventSegment(i);
                if (seg.containsTime(time) && !types.contains(seg.getEventInfo().szType)) {
                    types.add(seg.getEventInfo().szType);
                }
            }
        }
        return types;
    }

    /**
     * Get event types contained at time, collecting the face events into faceMark
     *
     * @param time
     * @return
     */
    public synchronized List<String> collectEventTypesAt(long time, ArrayList<TimelineEntry> faceMark) {
        List<String> types = new ArrayList<String>();
        if (null != timelineRecords) {
            int num = timelineRecords.getEventCount();
            for (int i = 0; i < num; i++) {
                TimelineEntry seg = timelineRecords.getEventSegment(i);
                if (seg.containsTime(time) && !types.contains(seg.getEventInfo().szType)) {
                    types.add(seg.getEventInfo().szType);
                    // The check against types means only the first type "3" segment containing the
                    // time is added to faceMark. The list is not cleared, so entries from earlier
                    // calls stay.
                    if ("3".equalsIgnoreCase(seg.getEventInfo().szType)) {
                        faceMark.add(seg);
                    }
                }
            }
        }
        return types;
    }

    /**
     * Get the earliest time of timeline, minus 30 seconds
     *
     * @return
     */
    public synchronized long getEarliestTime() {
        long ret = -1;
        if (null != timelineRecords && timelineRecords.getEventCount() > 0) {
            TimelineEntry segment = timelineRecords.getEventSegment(0);
            long start = segment.getStartTime();
            // with status 4 count from the end of the segment
            if (segment.getEventInfo().lStatus == 4) {
                start += segment.getDuration();
            }
            // Returns -1 when there are no events. Example: a first event starting at 100000 with
            // duration 20000 and status 4 gives 120000 - 30000 = 90000.
            ret = start - 30 * 1000;
        }
        return ret;
    }

    /**
     * Get the latest time of timeline
     *
     * @return
     */
    public synchronized long getLatestTime() {
        long ret = -1;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            TimelineEntry segment = timelineRecords.getVideoSegment(0);
            // Uses the end of video segment 0 and returns -1 when there are no video segments.
            ret = segment.getStartTime() + segment.getDuration();
        }
        return ret;
    }

    /**
     * Get the first segment
     *
     * @return
     */
    public synchronized TimelineEntry getFirstSegment() {
        TimelineEntry ret = null;
        if (null != timelineRecords && timelineRecords.getVideoCount() > 0) {
            // Returns video segment 0 as stored, or null when there are no video segments.
            ret = timelineRecords.getVideoSegment(0);
        }
        return ret;
    }

    /**
     * Get the video segments later than a time
     *
     * @param time
     * @return
     */
    public synchronized List<TimelineEntry> getSegmentsAfter(long time) {
        List<TimelineEntry> ret = new ArrayList<TimelineEntry>();
        if (null != timelineRecords) {
            int num = timelineRecords.getVideoCount();
            // Walks from the last index down, so the result lists the matching segments in reverse
            // index order.
            for (int i = num - 1; i >= 0; i--) {
                TimelineEntry seg = timelineRecords.getVideoSegment(i);
                // A segment qualifies when its end is strictly after the time, so a segment ending
                // exactly at the time is left out.
                if ((seg.getStartTime() + seg.getDuration()) > time)
                    ret.add(seg);
            }
        }
        return ret;
    }

    /**
     * Check if records list is empty
     *
     * @return
     */
    public synchronized boolean isEmpty() {
        // True both before any load and after records were loaded with no segments of either kind.
        return null == timelineRecords || timelineRecords.getVideoCount() + timelineRecords.getEventCount() == 0;
    }

    private void notifyRecordChanged(LecamCloudDef.OutTimeLineParam outTimeLineParam, final boolean isAdding) {
        // Nothing is sent while a combined load is pending. The onRecordRemoved and onRangeRemoved
        // callbacks are used for video pages, because the video callbacks pass false.
        if (loadedCount.get() >= loadThreshold) {
            for (TimelineListener listener : listeners) {
                if (isAdding) {
                    listener.onRecordAdded(outTimeLineParam);
                } else {
                    listener.onRecordRemoved(outTimeLineParam);
                }
            }
        }
    }

    final void notifyRangeChanged(long startTime, long endTime, final boolean isAdding) {
        if (loadedCount.get() >= loadThreshold) {
            for (TimelineListener listener : listeners) {
                if (isAdding) {
                    listener.onRangeAdded(startTime, endTime);
                } else {
                    listener.onRangeRemoved(startTime, endTime);
                }
            }
        }
    }

    private void notifyRangeUpdated(long startTime, long endTime) {
        if (loadedCount.get() >= loadThreshold) {
            for (TimelineListener listener : listeners) {
                listener.onRangeUpdated(startTime, endTime);
            }
        }
    }

    /**
     * Clears whatever map setEventCounts last stored, which may be the caller's own map.
     */
    public void reset() {
        cancelTasks();
        replaceRecords(null);
        eventCounts.clear();
    }

    /**
     * Load the timeline records.
     *
     * @param from       from start time
     * @param until      to end time
     * @param prePage    page value passed to the query tasks
     * @param clearFirst true to drop the current records first
     * @param isPlay     false: load events and cloud timeline, true: load record files
     */
    public void loadRange(long from, long until, int prePage, boolean clearFirst, boolean isPlay) {
        if (clearFirst) {
            replaceRecords(null);
        }
        // startQueryTask only acts when isPlay is false, and startRecordQuery runs the record file
        // task when it is true and the cloud task otherwise. So false loads events and cloud
        // videos over the same range, and true loads only record files.
        startQueryTask(from, until, prePage, isPlay);
        startRecordQuery(from, until, prePage, isPlay);
    }

    /*
     * Load events and cloud timeline together; listeners get one range update when both have finished.
     */
    public void loadAllCloudRecords(final long from, final long until, boolean clearFirst) {
        // A combined load that is still waiting for one of its tasks blocks a new one: the call
        // then does nothing.
        if (loadedCount.get() >= loadThreshold) {
            synchronized (loadedCount) {
                // From here on, every notification is suppressed until both tasks below have
                // called back.
                loadedCount.set(0);
            }
            if (clearFirst) {
                replaceRecords(null);
            }
            final LecamCloudDef.InTimeLineParam statisInParam = new LecamCloudDef.InTimeLineParam();
            statisInParam.szDeviveID = deviceId;
            statisInParam.llStartTime = from;
            statisInParam.llEndTime = until;
            statisInParam.ulChannelID = AppConfig.channelId;
            // Both tasks share this parameter object, with a fixed page size of 100; no page value
            // is passed here.
            statisInParam.llPageSize = 100L;

            // events collects the event results and videos the cloud video results. Each one is
            // filled only by its own task.
            final ArrayList<EventTimeline> events = new ArrayList<EventTimeline>();
            final ArrayList<EventTimeline> videos = new ArrayList<EventTimeline>();

            // The camera info may stay null when the device is neither an owned camera nor, in
            // HemuPro mode, a shared one; the task is started anyway.
            CameraInfo info = CameraManager.getInstance().findCameraById(deviceId);
            // Load shared camera if any when single view
            if (null == info && AppConfig.appMode == AppMode.HemuPro) {
                info = CameraManager.getInstance().findSharedCameraById(deviceId);
            }
            TimelineQueryTask task = new TimelineQueryTask(statisInParam, info, //
                    new TimelineQueryCallback() {

                        @Override
                        public void onRecord(TimelineQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                            events.add(new EventTimeline(outTimeLineParam));
                        }

                        @Override
                        public void onFinished(TimelineQueryTask task) {
                            synchronized (loadedCount) {
                                // Whichever of the two tasks finishes second brings the count to
                                // the threshold, and only that callback starts the merge thread.
                                // The other callback does the same check, so the order of
                                // finishing does not matter.
                                if (loadedCount.incrementAndGet() >= loadThreshold) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Merging under the manager's lock keeps the
                                            // synchronized getters from reading the records while
                                            // they are cleared and refilled.
                                            synchronized (TimelineDataManager.this) {
                                            // The old events are cleared only when this load
                                            // returned some. An empty result keeps the previous
                                            // events, and the same holds for the videos below.
                                            if (events.size() > 0) {
                                                // Nothing to clear when the load started from no records.
                                                if (timelineRecords != null) {
                                                    timelineRecords.clearEvents();
                                                }
                                                for (EventTimeline r : events) {
                                                    // Events are merged with true and videos with false,
                                                    // the same flags startQueryTask and startRecordQuery
                                                    // use for the two kinds.
                                                    mergeRecords(r, true);
                                                }
                                            }
                                            if (videos.size() > 0) {
                                                if (timelineRecords != null) {
                                                    timelineRecords.clearVideos();
                                                }
                                                for (EventTimeline r : videos) {
                                                    mergeRecords(r, false);
                                                }
                                            }
                                            }

                                            // This notification passes the gate, because the count
                                            // has already reached the threshold; it goes out once
                                            // for the whole range.
                                            notifyRangeUpdated(from, until);
                                        }
                                    }).start();
                                }
                            }
                        }

                    });
            task.execute();

            // Looks the camera up again in the same way for the cloud task.
            info = CameraManager.getInstance().findCameraById(deviceId);
            // Load shared camera if any when single view
            if (null == info && AppConfig.appMode == AppMode.HemuPro) {
                info = CameraManager.getInstance().findSharedCameraById(deviceId);
            }

            new TimelineCloudTask(statisInParam, info, //
                    new TimelineCloudCallback() {

                        @Override
                        public void onPageLoaded(TimelineCloudTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                            videos.add(new EventTimeline(outTimeLineParam));
                        }

                        @Override
                        public void onPageLoaded(RecordFileQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {

                        }

                        @Override
                        public void onTaskFinished(TimelineCloudTask task) {
                            synchronized (loadedCount) {
                                // Same completion check as the event task above; the merge thread
                                // runs here only when the event task finished first.
                                if (loadedCount.incrementAndGet() >= loadThreshold) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (TimelineDataManager.this) {
                                            if (events.size() > 0) {
                                                // Nothing to clear when the load started from no records.
                                                if (timelineRecords != null) {
                                                    timelineRecords.clearEvents();
                                                }
                                                for (EventTimeline r : events) {
                                                    mergeRecords(r, true);
                                                }
                                            }
                                            if (videos.size() > 0) {
                                                if (timelineRecords != null) {
                                                    timelineRecords.clearVideos();
                                                }
                                                for (EventTimeline r : videos) {
                                                    mergeRecords(r, false);
                                                }
                                            }
                                            }

                                            notifyRangeUpdated(from, until);
                                        }
                                    }).start();
                                }
                            }
                        }

                        @Override
                        public boolean isRunning() {
                            return false;
                        }

                        @Override
                        public void onTaskFinished(RecordFileQueryTask task) {

                        }

                    }).execute();
        }
    }

    /**
     * Load the timeline records.
     *
     * @param from       from start time
     * @param until      to end time
     * @param otherFrom  start time of the second range
     * @param otherTo    end time of the second range
     * @param prePage    page value passed to the query tasks
     * @param clearFirst true to drop the current records first
     * @param isPlay     false: load events and cloud timeline, true: load record files
     */
    public void loadTwoRanges(long from, long until, long otherFrom, long otherTo, int prePage, boolean clearFirst, boolean isPlay) {
        if (clearFirst) {
            replaceRecords(null);
        }
        // The first range goes to the event query and the second to the cloud or record file
        // query. With isPlay true, the first range is ignored, because startQueryTask does
        // nothing.
        startQueryTask(from, until, prePage, isPlay);
        startRecordQuery(otherFrom, otherTo, prePage, isPlay);
    }

    public void startQueryTask(final long from, final long until, int prePage, final boolean isPlay) {
        if (!isPlay) {
            LecamCloudDef.InTimeLineParam statisInParam = new LecamCloudDef.InTimeLineParam();
            statisInParam.szDeviveID = deviceId;
            statisInParam.llStartTime = from;
            statisInParam.llEndTime = until;
            statisInParam.ulChannelID = AppConfig.channelId;
            statisInParam.llPageSize = 100L;

            // A request made while an event query runs is dropped, not queued; a finished task is
            // simply replaced.
            if (null != queryTask) {
                if (queryTask.isRunning()) {
                    return;
                } else {
                    queryTask = null;
                }
            }

            CameraInfo info = CameraManager.getInstance().findCameraById(deviceId);
            // Load shared camera if any when single view
            if (null == info && AppConfig.appMode == AppMode.HemuPro) {
                info = CameraManager.getInstance().findSharedCameraById(deviceId);
            }
            queryTask = new TimelineQueryTask(statisInParam, info, //
                    new TimelineQueryCallback() {

                        @Override
                        public void onRecord(TimelineQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                            // Only the current task merges its pages, yet listeners are told about
                            // every page. Those notifications are still gated by loadedCount.
                            if (task == queryTask) {
                                mergeRecords(new EventTimeline(outTimeLineParam), true);
                            }
                            notifyRecordChanged(outTimeLineParam, true);
                        }

                        @Override
                        public void onFinished(TimelineQueryTask task) {
                            // Reports the whole requested range as added once the task ends.
                            notifyRangeChanged(from, until, true);
                        }

                    }, prePage);

            queryTask.execute();
        }
    }

    public void startRecordQuery(final long from, final long until, int prePage, final boolean isPlay) {
        if (isPlay) {
            if (null != recordFileTask) {
                if (recordFileTask.isRunning()) {
                    return;
                } else {
                    recordFileTask = null;
                }
            }
            CameraInfo info = CameraManager.getInstance().findCameraById(deviceId);
            // Load shared camera if any when single view
            if (null == info && AppConfig.appMode == AppMode.HemuPro) {
                info = CameraManager.getInstance().findSharedCameraById(deviceId);
            }

            // The record file task gets the range directly; prePage is not used in this branch.
            recordFileTask = new RecordFileQueryTask(IPCamApplication.getAppContext(), info, from, until, -1, AppConfig.channelId, new TimelineCloudCallback() {

                @Override
                public void onPageLoaded(TimelineCloudTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                }

                @Override
                public void onPageLoaded(RecordFileQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                    if (task == recordFileTask) {
                        mergeRecords(new EventTimeline(outTimeLineParam), false);
                    }
                    // Passing false routes each record file page to onRecordRemoved, the same path
                    // the cloud video pages take.
                    notifyRecordChanged(outTimeLineParam, false);
                }

                @Override
                public void onTaskFinished(TimelineCloudTask task) {

                }

                @Override
                public void onTaskFinished(RecordFileQueryTask task) {
                    notifyRangeChanged(from, until, false);
                }

                @Override
                public boolean isRunning() {
                    return true;
                }
            });
            recordFileTask.execute();

        } else {
            final LecamCloudDef.InTimeLineParam timelineParam = new LecamCloudDef.InTimeLineParam();
            timelineParam.szDeviveID = deviceId;
            timelineParam.llStartTime = from;
            timelineParam.llEndTime = until;
            timelineParam.ulChannelID = AppConfig.channelId;
            timelineParam.llPageSize = 100L;

            // As with the event query, a request made while a cloud task runs is dropped.
            if (null != cloudTask) {
                if (cloudTask.isRunning()) {
                    return;
                } else {
                    cloudTask = null;
                }
            }

            CameraInfo info = CameraManager.getInstance().findCameraById(deviceId);
            // Load shared camera if any when single view
            if (null == info && AppConfig.appMode == AppMode.HemuPro) {
                info = CameraManager.getInstance().findSharedCameraById(deviceId);
            }
            cloudTask = new TimelineCloudTask(timelineParam, info, //
                    new TimelineCloudCallback() {

                        @Override
                        public void onPageLoaded(TimelineCloudTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {
                            // Cloud pages are merged as videos, with false, and only while this
                            // task is still the current one.
                            if (task == cloudTask) {
                                mergeRecords(new EventTimeline(outTimeLineParam), false);
                            }
                            notifyRecordChanged(outTimeLineParam, false);
                        }

                        @Override
                        public void onPageLoaded(RecordFileQueryTask task, LecamCloudDef.OutTimeLineParam outTimeLineParam) {

                        }

                        @Override
                        public void onTaskFinished(TimelineCloudTask task) {
                            notifyRangeChanged(from, until, false);
                        }

                        @Override
                        public boolean isRunning() {
                            return true;
                        }

                        @Override
                        public void onTaskFinished(RecordFileQueryTask task) {
                        }

                    }, prePage);
            cloudTask.execute();
        }
    }

    /**
     * Replace all records with given EventTimeline records.
     * Typically used when load new data, you should notify the listeners after load new data.
     *
     * @param records
     */
    private synchronized void replaceRecords(EventTimeline records) {
        // The old records are released before the field moves on, so nothing should keep using an
        // EventTimeline obtained from getRecords after a reset or a load with clearFirst.
        if (timelineRecords != null) {
            timelineRecords.release();
        }
        timelineRecords = records;
    }

    /**
     * Merge new records into existing records
     *
     * @param newRecords
     */
    private synchronized void mergeRecords(EventTimeline newRecords, boolean statistics) {
        if (newRecords != null) {
            // The first page loaded after a reset becomes the records object itself; later pages
            // are merged into it.
            if (timelineRecords == null) {
                timelineRecords = newRecords;
            } else {
                timelineRecords.merge(newRecords, statistics);
            }
        }
    }

    public void setEventCounts(Map<String, Integer> eventCounts) {
        // Stores the caller's map, not a copy, so later changes on either side are shared, and
        // reset clears it.
        this.eventCounts = eventCounts;
    }

    public Map<String, Integer> getEventCounts() {
        // Returns the live map, not a copy.
        return this.eventCounts;
    }

    /*
     * Count the events by type
     */
    public synchronized Map<String, String> getEventCountSummary() {
        Map<String, String> counts = new HashMap<String, String>();
        // With no records the loop does not run and every count is "0".
        int total = timelineRecords != null ? timelineRecords.getEventCount() : 0;
        int motion = 0, face = 0, sound = 0;

        for (int i = 0; i < total; i++) {
            TimelineEntry event = timelineRecords.getEventSegment(i);
            // Type "1" counts as motion, "3" as face and "2" as sound. Events of any other type
            // add only to the total, and all counts are stored as decimal strings.
            if ("1".equals(event.getEventInfo().szType)) {
                motion++;
            } else if ("3".equals(event.getEventInfo().szType)) {
                face++;
            } else if ("2".equals(event.getEventInfo().szType)) {
                sound++;
            }
        }

        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            counts.put("total", total + "");
            counts.put("motion", motion + "");
            counts.put("face", face + "");
            counts.put("sound", sound + "");
        } else {
            counts.put("total", total + "");
            counts.put("motion", motion + "");
            counts.put("face", face + "");
            counts.put("sound", sound + "");
        }
        return counts;
    }

    /**
     * Cancel the query task, the record file task and the cloud task.
     */
    public void cancelTasks() {
        // Each field is set to null after cancelling, so later pages from the cancelled task fail
        // the identity check in their callbacks and are not merged.
        if (recordFileTask != null) {
            recordFileTask.cancel(true);
            recordFileTask = null;
        }
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
        if (cloudTask != null) {
            cloudTask.cancel(true);
            cloudTask = null;
        }
    }

}
