/*
 * Turns one cloud timeline answer into two lists that the instance owns: events, sorted by
 * TimelineEntry's natural order, and video sections, sorted by the reverse of it. Readers go
 * through the synchronized count and index getters. Later answers are folded in with merge, which
 * adds only unseen keys and sorts again, so each list keeps its order. Callers must stay within
 * the current count, because an index out of range makes the list throw.
 */
package com.arcsoft.privarex.data;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A camera's timeline from the cloud: its recorded events, kept in start-time order, and its
 * recorded video sections, kept newest first (the first is the latest, and read backwards they
 * run from the earliest).
 */
public class EventTimeline {
    private final List<TimelineEntry> events = new ArrayList<TimelineEntry>();
    private final List<TimelineEntry> videos = new ArrayList<TimelineEntry>();

    /**
     * The events and sections of one timeline answer; null arrays add nothing.
     */
    public EventTimeline(LecamCloudDef.OutTimeLineParam param) {
        if (param.eventInfo != null) {
            for (LecamCloudDef.EventInfo event : param.eventInfo) {
                // Each entry is tagged with the device id of the answer it came from.
                events.add(new TimelineEntry(event, param.szDeviveID));
            }
        }
        if (param.sectionInfo != null) {
            for (LecamCloudDef.SectionInfo section : param.sectionInfo) {
                videos.add(new TimelineEntry(section, param.szDeviveID));
            }
        }
        Collections.sort(events);
        // Collections.reverseOrder() reverses TimelineEntry's natural ordering, which is what puts
        // the latest section at index 0.
        Collections.sort(videos, Collections.reverseOrder());
    }

    public synchronized int getEventCount() {
        return events.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index below 0 or at or above getEventCount(), so the
     * count must be read first.
     */
    public synchronized TimelineEntry getEventSegment(int index) {
        return events.get(index);
    }

    public synchronized int getVideoCount() {
        return videos.size();
    }

    public synchronized TimelineEntry getVideoSegment(int index) {
        return videos.get(index);
    }

    public synchronized void clearEvents() {
        events.clear();
    }

    public synchronized void clearVideos() {
        videos.clear();
    }

    /**
     * Clears both lists under a single lock, so no reader sees one list emptied and the other
     * still full.
     */
    public synchronized void release() {
        events.clear();
        videos.clear();
    }

    /**
     * Adds the events (events true) or the video sections (events false) of other that this
     * timeline does not hold yet, matched by key.
     */
    public synchronized void merge(EventTimeline other, boolean events) {
        // The boolean parameter shadows the field, so the list itself has to be reached as
        // this.events.
        List<TimelineEntry> target = events ? this.events : this.videos;
        List<TimelineEntry> source = events ? other.events : other.videos;
        for (TimelineEntry entry : source) {
            boolean known = false;
            // Linear scan of the target for each source entry. Entries added earlier in this loop
            // are already in the target, so a key that appears twice in other is added only once.
            for (TimelineEntry existing : target) {
                if (existing.getKey().equals(entry.getKey())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                target.add(entry);
            }
        }
        // A null comparator means natural order here. Example: merging a section newer than every
        // held one leaves it at index 0 of the videos.
        Collections.sort(target, events ? null : Collections.reverseOrder());
    }
}
