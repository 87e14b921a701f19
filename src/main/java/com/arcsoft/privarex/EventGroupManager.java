/*
 * Groups timeline events by formatted start time for an expandable list and keeps each group's
 * EventsController in an insertion-ordered map keyed by title. loadEvents and setEventType read
 * the event source's cached timeline on a background task, keep entries that reach into a window
 * of recent days and match the selected type, and sort them with EventStartDescComparator. Back on
 * the main thread they fill the groups under the shared lock, expand every group, reapply saved
 * positions, refresh the adapter and then ask the event source for more through requestEvents.
 * saveState writes positions into the event source's saved-state map, which restoreState and
 * restoreScroll read back.
 */
package com.arcsoft.privarex;

import android.text.format.DateUtils;
import android.view.View;

import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.data.EventStartDescComparator;
import com.arcsoft.privarex.data.EventTimeline;
import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DateFormats;
import com.arcsoft.privarex.widget.Timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class EventGroupManager {
    final EventsActivity activity;
    /**
     * Held while finished results are merged into groups and while setEventType clears them.
     */
    ReentrantLock lock;
    /**
     * Order of first insertion is the group order on screen; getGroupTitles and getGroup turn a
     * list position into a title through this order.
     */
    Map<String, EventsController> groups;

    public EventGroupManager(EventsActivity activity) {
        this.activity = activity;
        lock = new ReentrantLock();
        groups = new LinkedHashMap<String, EventsController>();
    }

    @Override
    public Object clone() {
        // The returned manager shares this manager's groups map (see copyGroups).
        return copyGroups();
    }

    public void loadEvents() {
        // Window start is DAY_COUNT - 1 whole days before the selected time; with a DAY_COUNT of 7
        // this is selectedTime - 6 * 86,400,000 ms.
        final long startTime = activity.selectedTime - (Timeline.DAY_COUNT - 1) * DateUtils.DAY_IN_MILLIS;
        final EventTimeline query = activity.eventSource.getRecords();
        // With no cached records there is nothing to group locally, so a forced request for the
        // window up to the end of the selected day is made instead, which also shows the loading
        // indicator.
        if (query == null || query.getEventCount() == 0) {
            requestEvents(startTime, DateFormats.getDayEnd(activity.selectedTime).longValue(), true);
        } else {
            new BackgroundTask<Void, Void, List<TimelineEntry>>() {
                @Override
                protected List<TimelineEntry> doInBackground(Void... params) {
                    List<TimelineEntry> list = new ArrayList<TimelineEntry>();
                    final int count = query != null ? query.getEventCount() : 0;
                    Logger.info("EventsActivity",
                            "re-computing event data from timeline count " + count);

                    for (int i = 0; i < count; i++) {
                        TimelineEntry entry = query.getEventSegment(i);
                        // An entry is kept when it ends at or after the window start, so an event
                        // that began earlier but runs into the window still counts.
                        if (entry.getStartTime() + entry.getDuration() >= startTime) {
                            // Filter by the selected event type
                            if (activity.eventType == 1 && !"1".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            if (activity.eventType == 2 && !"2".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            if (activity.eventType == 3 && !"3".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            list.add(entry);
                        }
                    }
                    Logger.info("EventsActivity", "re-computing event data sorting");
                    Collections.sort(list, new EventStartDescComparator());
                    return list;
                }

                @Override
                protected void onPostExecute(final List<TimelineEntry> list) {
                    // prepareEvents runs before the lock is taken and before any group is touched.
                    activity.prepareEvents();
                    Logger.info("EventsActivity", "re-computing event data");
                    EventGroupManager.this.lock.lock();
                    try {
                        for (TimelineEntry entry : list) {
                            // Only entries that shouldAddWarning accepts are placed into a group;
                            // the rest are dropped from the list view but still count toward the
                            // later request boundary.
                            boolean shouldAdd = activity.shouldAddWarning(entry.getEventInfo());
                            if (shouldAdd) {
                                String title = "";
                                // Entries whose formatted start gives the same string share one
                                // group, so the formatter picked here sets how finely events are
                                // grouped; with the offset on, the start time is shifted by
                                // timeZoneOffset before formatting.
                                if (activity.useTimeZoneOffset) {
                                    if (AppConfig.useHourFormat) {
                                        title = DateFormats.formatHourDateWithZone(activity,
                                                entry.getEventInfo().llStartTime
                                                        + activity.timeZoneOffset);
                                    } else {
                                        title = DateFormats.formatHourDate(activity,
                                                entry.getEventInfo().llStartTime
                                                        + activity.timeZoneOffset);
                                    }
                                } else {
                                    if (AppConfig.useHourFormat) {
                                        title = DateFormats.formatDateWithZone(activity,
                                                entry.getEventInfo().llStartTime);
                                    } else {
                                        title = DateFormats.formatDate(activity,
                                                entry.getEventInfo().llStartTime);
                                    }
                                }

                                // The entry is appended to an existing group with that title,
                                // otherwise a new controller is created and inserted, which places
                                // the new group after all existing ones.
                                if (activity.groupManager.groups.containsKey(title)) {
                                    activity.groupManager.groups.get(title).addEvent(
                                            entry.getEventInfo(), entry.getTag());
                                    activity.groupManager.groups.get(title).hasMore = true;
                                } else {
                                    EventsController controller = new EventsController(activity);
                                    controller.setTitle(title);
                                    controller.addEvent(entry.getEventInfo(), entry.getTag());
                                    // hasMore marks a group as changed in this pass; restoreState
                                    // clears and redraws the children of marked groups and then
                                    // resets the flag.
                                    controller.hasMore = true;
                                    activity.groupManager.groups.put(title, controller);
                                }
                            }
                        }
                        Logger.info("EventsActivity", "re-computing event data end");

                        // Each group is expanded before saved positions are applied, so
                        // restoreScroll's bound check against the list count includes the child
                        // rows.
                        for (int j = 0; j < activity.groupAdapter.getGroupCount(); j++) {
                            if (!activity.expandableListView.isGroupExpanded(j)) {
                                activity.expandableListView.expandGroup(j);
                            }
                        }
                        // restoreState sets per-group positions and clears changed groups,
                        // restoreScroll reselects the outer list row, and only then is the adapter
                        // told to redraw.
                        activity.groupManager.restoreState();
                        activity.groupManager.restoreScroll();
                        activity.groupAdapter.notifyDataSetChanged();
                        // With results, a non-forced request covers the window start up to the
                        // start time of the last entry in the sorted list; with no results, a
                        // forced request covers up to the end of the selected day.
                        if (list.size() > 0) {
                            requestEvents(startTime, list.get(list.size() - 1).getEventInfo().llStartTime, false);
                        } else {
                            requestEvents(startTime, DateFormats.getDayEnd(activity.selectedTime).longValue(), true);
                        }
                    } finally {
                        // Released in finally so an exception while grouping does not leave later
                        // loads or setEventType blocked on the lock.
                        EventGroupManager.this.lock.unlock();
                    }
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before doInBackground, so the loading indicator
                    // shows while the timeline is filtered.
                    activity.showLoading();
                }

            }.execute();
        }
    }

    /**
     * When the camera status is OK only the new type is stored and no reload starts here;
     * otherwise the groups are cleared and rebuilt from the cached timeline.
     */
    public void setEventType(int eventType) {
        if (activity.camera.isStatusOk()) {
            activity.eventType = eventType;
        } else {
            lock.lock();
            try {
                // Clearing and notifying at once empties the list on screen before the new
                // filter's results arrive.
                activity.groupManager.groups.clear();
                activity.groupAdapter.notifyDataSetChanged();
            } finally {
                lock.unlock();
            }

            final long startTime = activity.selectedTime - (Timeline.DAY_COUNT - 1) * DateUtils.DAY_IN_MILLIS;
            final EventTimeline query = activity.eventSource.getRecords();
            // Cancel the running load when the type changes
            if (activity.eventType != eventType && activity.loadTask != null) {
                activity.loadTask.cancel(true);
                activity.loadTask = null;
            }

            // Stored before execute because the filter below reads activity.eventType when the
            // background task runs rather than capturing it.
            activity.eventType = eventType;
            activity.loadTask = new BackgroundTask<Void, Void, List<TimelineEntry>>() {
                @Override
                protected List<TimelineEntry> doInBackground(Void... params) {
                    List<TimelineEntry> list = new ArrayList<TimelineEntry>();
                    final int count = query != null ? query.getEventCount() : 0;
                    Logger.info("EventsActivity",
                            "re-computing event data from timeline count " + count);

                    for (int i = 0; i < count; i++) {
                        TimelineEntry entry = query.getEventSegment(i);
                        if (entry.getStartTime() + entry.getDuration() >= startTime) {
                            // Filter by the selected event type
                            if (activity.eventType == 1 && !"1".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            if (activity.eventType == 2 && !"2".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            if (activity.eventType == 3 && !"3".equals(entry.getEventInfo().szType)) {
                                continue;
                            }
                            list.add(entry);
                        }
                    }
                    Logger.info("EventsActivity", "re-computing event data sorting");
                    Collections.sort(list, new EventStartDescComparator());
                    return list;
                }

                @Override
                protected void onPostExecute(final List<TimelineEntry> list) {
                    activity.prepareEvents();
                    Logger.info("EventsActivity", "re-computing event data");
                    EventGroupManager.this.lock.lock();
                    try {
                        for (TimelineEntry entry : list) {
                            boolean shouldAdd = activity.shouldAddWarning(entry.getEventInfo());
                            if (shouldAdd) {
                                String title = "";
                                if (activity.useTimeZoneOffset) {
                                    if (AppConfig.useHourFormat) {
                                        title = DateFormats.formatHourDateWithZone(activity,
                                                entry.getEventInfo().llStartTime
                                                        + activity.timeZoneOffset);
                                    } else {
                                        title = DateFormats.formatHourDate(activity,
                                                entry.getEventInfo().llStartTime
                                                        + activity.timeZoneOffset);
                                    }
                                } else {
                                    if (AppConfig.useHourFormat) {
                                        title = DateFormats.formatDateWithZone(activity,
                                                entry.getEventInfo().llStartTime);
                                    } else {
                                        title = DateFormats.formatDate(activity,
                                                entry.getEventInfo().llStartTime);
                                    }
                                }

                                if (activity.groupManager.groups.containsKey(title)) {
                                    activity.groupManager.groups.get(title).addEvent(
                                            entry.getEventInfo(), entry.getTag());
                                    activity.groupManager.groups.get(title).hasMore = true;
                                } else {
                                    EventsController controller = new EventsController(activity);
                                    controller.setTitle(title);
                                    controller.addEvent(entry.getEventInfo(), entry.getTag());
                                    controller.hasMore = true;
                                    activity.groupManager.groups.put(title, controller);
                                }
                            }
                        }
                        Logger.info("EventsActivity", "re-computing event data end");

                        for (int j = 0; j < activity.groupAdapter.getGroupCount(); j++) {
                            if (!activity.expandableListView.isGroupExpanded(j)) {
                                activity.expandableListView.expandGroup(j);
                            }
                        }
                        activity.groupManager.restoreState();
                        activity.groupManager.restoreScroll();
                        activity.groupAdapter.notifyDataSetChanged();
                        // Unlike loadEvents, an empty result shows the empty view and makes no
                        // forced request; a non-empty one hides it and requests up to the last
                        // entry's start time.
                        if (list.size() > 0) {
                            activity.emptyView.setVisibility(View.GONE);
                            requestEvents(startTime, list.get(list.size() - 1).getEventInfo().llStartTime, false);
                        } else {
                            activity.emptyView.setVisibility(View.VISIBLE);
                        }
                    } finally {
                        EventGroupManager.this.lock.unlock();
                    }
                }

                @Override
                protected void onPreExecute() {
                    activity.showLoading();
                }

            };
            activity.loadTask.execute();
        }
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    /**
     * Each group title maps to that group's first visible child index, and the fixed keys for the
     * outer list position, type and group count share the same map, which the event source stores.
     */
    public void saveState() {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, EventsController> entry : groups.entrySet()) {
            EventsController controller = entry.getValue();
            map.put(entry.getKey(), controller.firstVisibleIndex);
        }

        map.put("EventExpandaleListView", activity.expandableListView.getFirstVisiblePosition());

        map.put("EventType", activity.eventType);

        map.put("EventCount", groups.entrySet().size());

        activity.eventSource.saveState(map);
    }

    public String[] getGroupTitles() {
        // Sized to the map, so toArray fills it in place in the map's insertion order.
        String[] titles = new String[groups.size()];
        Set<String> keys = groups.keySet();
        if (keys != null) {
            keys.toArray(titles);
        }
        return titles;
    }

    /**
     * Rebuilds the whole title array on every call; a position outside 0 to the group count minus
     * 1 throws ArrayIndexOutOfBoundsException.
     */
    public EventsController getGroup(int groupPos) {
        String[] titles = getGroupTitles();
        return groups.get(titles[groupPos]);
    }

    /**
     * Groups at positions fv through lv inclusive start recycling with their own index and all
     * others stop; with four groups, fv = 1 and lv = 2 start groups 1 and 2 and stop 0 and 3.
     */
    public void recycleChildren(int fv, int lv) {
        String[] groupTitles = getGroupTitles();
        for (int i = 0; i < groupTitles.length; i++) {
            EventsController controller = getGroup(i);
            if (controller != null) {
                if (i >= fv && i <= lv) {
                    Logger.info("EventsActivity", "recycleAnimation startAnimation!!!! title : "
                            + controller.title + " index : " + i);
                    controller.adapter.startRecycle(i);
                } else {
                    Logger.info("EventsActivity", "recycleAnimation recycleChild!!!! title : "
                            + controller.title + " index : " + i);
                    controller.adapter.stopRecycle();
                }
            }
        }
    }

    public void requestEvents(final long startTime, final long endTime, final boolean force) {

        // The analytics event is recorded on every call, forced or not.
        EventTracker.track(CameraAction.GetEventsList, SetupStep.Step1);

        if (force) {
            activity.showLoading();
        }
        // The last loadRange flag is true only when status filtering is configured and the camera
        // status is OK; the third argument is always 0.
        if (AppConfig.filterByStatus && activity.camera.isStatusOk()) {
            activity.eventSource.loadRange(startTime, endTime, 0, force, true);
        } else {
            activity.eventSource.loadRange(startTime, endTime, 0, force, false);
        }
    }

    /**
     * For each group a saved first-visible index is applied only if it lies within 0 to getCount()
     * - 1, so a saved index of 5 is ignored for a group of 3 events.
     */
    public void restoreState() {
        Iterator<Map.Entry<String, EventsController>> it = groups.entrySet().iterator();
        Map<String, Integer> map = activity.eventSource.getSavedState();
        while (it.hasNext()) {
            Map.Entry<String, EventsController> entry = it.next();
            EventsController controller = entry.getValue();

            if (map.containsKey(entry.getKey())) {
                int index = map.get(entry.getKey()).intValue();
                if (index >= 0 && index < controller.getCount()) {
                    controller.firstVisibleIndex = index;
                }
            }

            // Only groups changed in the current grouping pass lose their child views and redraw;
            // the flag is then cleared for every group.
            if (controller.hasMore) {
                controller.adapter.clearChildren();
                controller.adapter.notifyDataSetChanged();
            }

            controller.hasMore = false;
        }
    }

    public void restoreScroll() {
        Map<String, Integer> map = activity.eventSource.getSavedState();
        if (map.containsKey("EventExpandaleListView")) {
            int index = map.get("EventExpandaleListView").intValue();
            // A missing key or a saved position beyond the current row count leaves the scroll
            // position as it is.
            if (index >= 0 && index < activity.expandableListView.getCount()) {
                activity.expandableListView.setSelection(index);
            }
        }
    }

    /**
     * Each controller is released but stays in the map, so isEmpty and the group count are
     * unchanged.
     */
    public void resetGroups() {
        for (EventsController controller : groups.values()) {
            controller.release();
        }
    }

    /**
     * Creates a manager sharing this manager's groups.
     */
    public EventGroupManager copyGroups() {
        // The copy creates its own ReentrantLock, so locking one manager does not block the other
        // even though both use the same map.
        EventGroupManager copy = new EventGroupManager(activity);
        copy.groups = this.groups;
        return copy;
    }
}
