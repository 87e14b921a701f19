/*
 * Timed showtime events whose start and end stamps live on the shared enum constants, so each
 * event tracks one interval process-wide.
 */
package com.arcsoft.privarex.analytics;

public enum TimedShowtimeEvent {
    GetFirstThumbnail("thumbnail_showtime"),
    RenderLiveStream("livestream_showtime"),
    RenderTimeline("timeline_showtime");
    private String eventName;
    private long startTime;
    private long endTime;
    TimedShowtimeEvent(String eventName) {
        this.eventName = eventName;
    }
    
    public String getEventName() {
        return eventName;
    }
    
    public void setStartTime(long time){
    	startTime = time;
    }
    
    public void setEndTime(long time){
    	endTime = time;
    }
    
    /**
     * Example: start 1000 and end 1450 give 450. A start of 0, or an end not after the start,
     * gives -1.
     */
    public int getDurationMillis(){
    	return ((endTime > startTime && startTime != 0) ? (int)(endTime-startTime) : -1);
    }
}
