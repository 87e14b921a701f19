/*
 * Holds the list of timeline entries shown in the events gallery and owns that gallery's adapter
 * and thumbnail loader. insertEvent, addEvent and updateEvent take the lock and skip an event that
 * is already present; getEvent and getCount read without it. setRecyclerView must run before the
 * adapter's loading and animation calls, because it creates the loader and wires the loader's
 * thumbnail requests and completions back to the adapter. release stops the loader and the
 * animations.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.data.TimelineEntry;
import com.arcsoft.privarex.utils.CloudEventFormatter;
import com.arcsoft.privarex.utils.EventsLoader;
import com.arcsoft.privarex.utils.EventsLoaderListener;
import com.arcsoft.privarex.utils.ThumbnailRequest;
import com.arcsoft.common.widget.MyRecyclerView;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class EventsController {
	final EventsActivity activity;
	public MyRecyclerView recyclerView;
	Lock lock;
	public String title;
	EventsLoader loader;
	public EventsGalleryAdapter adapter;
	/**
	 * Copied from the adapter each time scrolling comes to rest.
	 */
	public int firstVisibleIndex;
	public boolean hasMore;
	public List<TimelineEntry> events;

	public EventsController(final EventsActivity activity) {
		super();
		this.activity = activity;
		lock = new ReentrantLock();
		loader = null;
		firstVisibleIndex = 0;
		hasMore = false;
		events = new ArrayList<TimelineEntry>();
		adapter = new EventsGalleryAdapter(this);
	}

	public void setRecyclerView(MyRecyclerView recyclerView) {
		this.recyclerView = recyclerView;

		if (loader == null) {
			// Created only on the first call; later calls keep the same loader and only refresh it
			// with the current count.
			loader = new EventsLoader(activity, new EventsLoaderListener() {
				@Override
				public ThumbnailRequest getThumbnailPair(int index) {
					return adapter.getThumbnailPair(index);
				}

				@Override
				public void onLoadComplete(int index) {
					adapter.notifyDataSetChanged();
				}
			});
		}

		adapter.refreshLoader();
	}

	public void insertEvent(int position, LecamCloudDef.EventInfo eventInfo,
			String tag) {

		lock.lock();
		try {
			if (events == null) {
				events = new ArrayList<TimelineEntry>();
			}

			if (!containsEvent(eventInfo)) {
				// Positions out of range append instead: with 3 entries, position 5 or -1 both add
				// the entry at index 3.
				if (position < 0 || position > events.size()) {
					events.add(new TimelineEntry(eventInfo, tag));
				} else {
					events.add(position, new TimelineEntry(eventInfo, tag));
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addEvent(LecamCloudDef.EventInfo eventInfo, String tag) {
		lock.lock();
		try {
			if (events == null) {
				events = new ArrayList<TimelineEntry>();
			}

			if (!containsEvent(eventInfo)) {
				events.add(new TimelineEntry(eventInfo, tag));
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Callers hold the lock. An event counts as present when any entry has the same start time or
	 * an event id that is equal ignoring case, so of two events starting at the same moment only
	 * the first is kept.
	 */
	private boolean containsEvent(LecamCloudDef.EventInfo eventInfo) {
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				TimelineEntry timelineEntry = events.get(i);
			
				if ((timelineEntry.getEventInfo().llStartTime == eventInfo.llStartTime)|| (timelineEntry.getEventInfo().szEventId.equalsIgnoreCase(eventInfo.szEventId))) {
					return true;
				}
			}
		}

		return false;
	}

	public TimelineEntry getEvent(int position) {
		if (events != null && position >= 0 && position < events.size()) {
			return events.get(position);
		}

		return null;
	}

	/**
	 * Copies status, times, download server, name, tag, type and thumbnail into the first matching
	 * entry in place, keeping that entry's id. Returns false when nothing matches.
	 */
	public boolean updateEvent(LecamCloudDef.EventInfo eventInfo) {
		lock.lock();
		try {
			if (events != null) {
				for (TimelineEntry event : events) {
					if (CloudEventFormatter.isSameEvent(event.getEventInfo(),
							eventInfo)) {
						event.getEventInfo().lStatus = eventInfo.lStatus;
						event.getEventInfo().llStartTime = eventInfo.llStartTime;
						event.getEventInfo().llEndTime = eventInfo.llEndTime;
						event.getEventInfo().szDownloadServer = eventInfo.szDownloadServer;
						event.getEventInfo().szName = eventInfo.szName;
						event.getEventInfo().szTag = eventInfo.szTag;
						event.getEventInfo().szType = eventInfo.szType;
						event.getEventInfo().thumbnailInfo = eventInfo.thumbnailInfo;

						return true;
					}
				}
			}
		} finally {
			lock.unlock();
		}

		return false;
	}

	public int getCount() {
		return events != null ? events.size() : 0;
	}

	public void release() {
		if (loader != null) {
			loader.stop();
		}

		adapter.stopRecycle();
	}
}
