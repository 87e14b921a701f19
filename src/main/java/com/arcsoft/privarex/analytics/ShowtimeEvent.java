/*
 * Pairs each showtime event constant with the event name string that ShowtimeTracker logs for it.
 */
package com.arcsoft.privarex.analytics;

public enum ShowtimeEvent {
    GetFirstThumbnail("thumbnail_showtime"),
    RenderLiveStream("livestream_showtime"),
    RenderTimeline("timeline_showtime")
    ;
    private String eventName;
    
    ShowtimeEvent(String eventName) {
        this.eventName = eventName;
    }
    
    public String getEventName() {
        return eventName;
    }
}
