/*
 * One span on a device timeline, built from a cloud EventInfo (an event) or a SectionInfo (a
 * section). It is keyed by a prefix plus the formatted source and stores a start and a duration in
 * the same units as the source's llStartTime and llEndTime. The event constructors also flag types
 * 6, 7 and 8 and parse face ids from the event's szPersonId JSON. Entries sort by start through
 * compareTo or EventStartComparator, and containsTime and distanceTo let callers find the span
 * nearest a given time. clone makes a shallow copy that shares the source objects and the face id
 * list.
 */
package com.arcsoft.privarex.data;

import android.text.TextUtils;

import com.arcsoft.privarex.utils.CloudEventFormatter;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimelineEntry implements Cloneable, Comparable {
    
    private LecamCloudDef.EventInfo eventInfo;
    //节段信息
    private LecamCloudDef.SectionInfo sectionInfo;
    
    
    private Long startTime;
    private Long duration;
    
    /**
     * Prefixed with "event" or "section" so the two kinds never share a key; empty for entries
     * built by the three-argument constructor.
     */
    private String key;
    /**
     * Defaults to true, and the three-argument constructor leaves it that way; only the section
     * constructors and clone change it.
     */
    private boolean event = true;
    private String tag;
    
    private boolean hasFaces = false;
    private boolean typeSix = false;

    private boolean typeSeven = false;
    private boolean typeEight = false;
    

    /**
     * Duration is end minus start, e.g. llStartTime 1000 and llEndTime 4000 give start 1000 and
     * duration 3000. The type flags compare szType case-insensitively.
     */
    public TimelineEntry(LecamCloudDef.EventInfo event,String mDeviceId){
        key = "event" + CloudEventFormatter.format(event);
        this.tag = mDeviceId;
        this.startTime = event.llStartTime;
        this.duration = event.llEndTime - event.llStartTime;
        this.eventInfo = event;
        this.event = true;
        
        typeSix =  event.szType.equalsIgnoreCase("6");
        typeSeven =  event.szType.equalsIgnoreCase("7");
        typeEight =  event.szType.equalsIgnoreCase("8");
        // 解析得到faceid列表
        if (!TextUtils.isEmpty(event.szPersonId)) {
			// Expects a JSON object whose "faceList" array holds objects with an "id". Any
			// exception is swallowed; if it happens inside the loop, hasFaces is already true and
			// faceIds keeps the ids gathered so far.
			try {
				JSONObject json = new JSONObject(event.szPersonId);
				JSONArray facelist = json.optJSONArray("faceList");
				if (facelist != null && facelist.length() > 0) {
					int len = facelist.length();
					JSONObject item;
					hasFaces = true;
					faceIds = new ArrayList<String>(len);
					for (int i = 0; i < len; i++) {
						item = facelist.optJSONObject(i);
						// optString returns "" for an item without an "id", so such an entry still
						// adds an empty id.
						faceIds.add(item.optString("id"));
					}
				}
			} catch (Exception e) {

			}
		}
    }
    
    /**
     * Takes start and duration from the caller instead of the event's own times; everything else
     * matches the constructor above.
     */
    public TimelineEntry(long startTime, long duration, LecamCloudDef.EventInfo event,
    		String mDeviceId){
       
        key = "event" + CloudEventFormatter.format(event);
        this.tag = mDeviceId;
        this.startTime = startTime;
        this.duration = duration;
        this.eventInfo = event;
        this.event = true;
        
        typeSix =  event.szType.equalsIgnoreCase("6");
        typeSeven =  event.szType.equalsIgnoreCase("7");
        typeEight =  event.szType.equalsIgnoreCase("8");
        // 解析得到faceid列表
        if (!TextUtils.isEmpty(event.szPersonId)) {
			try {
				JSONObject json = new JSONObject(event.szPersonId);
				JSONArray facelist = json.optJSONArray("faceList");
				if (facelist != null && facelist.length() > 0) {
					int len = facelist.length();
					JSONObject item;
					hasFaces = true;
					faceIds = new ArrayList<String>(len);
					for (int i = 0; i < len; i++) {
						item = facelist.optJSONObject(i);
						faceIds.add(item.optString("id"));
					}
				}
			} catch (Exception e) {

			}
		}
    }
    
    
    /**
     * Section entries set event to false and get no type flags or face ids, so those queries stay
     * false and getFaceIds returns null.
     */
    public TimelineEntry(LecamCloudDef.SectionInfo section,String mDeviceId){
    	key = "section" + CloudEventFormatter.format(section);
        this.tag = mDeviceId;
        this.startTime = section.llStartTime;
        this.duration = section.llEndTime - section.llStartTime;
        this.sectionInfo = section;
        this.event = false;
    }
    
    public TimelineEntry(long startTime, long duration,LecamCloudDef.SectionInfo section,String mDeviceId){
    	key = "section" + CloudEventFormatter.format(section);
        this.tag = mDeviceId;
        this.startTime = startTime;
        this.duration = duration;
        this.sectionInfo = section;
        this.event = false;
    }
    
    /**
     * Leaves key empty and both source objects null; clone builds through this constructor and
     * then fills in the rest.
     */
    public TimelineEntry(long startTime, long duration,String mDeviceId){
    	key = "";
        this.tag = mDeviceId;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Orders by start time; equal starts give 0, so the ordering is consistent
     * for sort contracts that require symmetry.
     */
    public int compareStart(TimelineEntry other) {
        Long otherStart = other.getStartTime();
        return startTime.compareTo(otherStart);
    }
    
    public String getTag(){
    	return tag;
    }

	@Override
	public int compareTo(Object another) {
		return compareStart((TimelineEntry) another);
	}

    public Long getDuration() {
        return duration;
    }
    
    public String getKey(){
    	return key;
    }

    public LecamCloudDef.EventInfo getEventInfo(){
    	return eventInfo;
    }
    
    public LecamCloudDef.SectionInfo getSectionInfo(){
    	return sectionInfo;
    }
    
	public void setSectionInfo(LecamCloudDef.SectionInfo section){
    	this.sectionInfo = section;
    }
    
    public boolean isEvent(){
        return event;
    }
    
    public boolean hasFaceIds() {
    	return hasFaces;
    }
    
    public boolean isTypeSix(){
    	return typeSix;
    }

    public boolean isTypeSeven(){
        return typeSeven;
    }

    public boolean isTypeEight(){
        return typeEight;
    }
    
    /**
     * Sections always answer false; for events this reads eventInfo.szType.
     */
    public boolean isType121(){
    	if(isEvent())
    		return "121".equalsIgnoreCase(eventInfo.szType);
    	else
    		return false;
    }

	/**
	 * Null unless an event's szPersonId held a non-empty faceList.
	 */
	private ArrayList<String> faceIds;
	
	public ArrayList<String> getFaceIds() {
		return faceIds;
	}
    
    /**
     * Both ends are inclusive: start 1000 with duration 3000 contains both 1000 and 4000.
     */
    public boolean containsTime(long time) {
        return time>=startTime && time<=startTime+duration;
    }
    
    /**
     * Returns 0 inside the span, otherwise the gap to the nearer edge. For start 1000 and duration
     * 3000, time 5000 gives min(4000, 1000) = 1000, and time 500 gives 500.
     */
    public long distanceTo(long time) {
    	if ( time>= startTime && time<= startTime+duration) {
    		return 0;
    	} else {
    		return Math.min(Math.abs(time-startTime), Math.abs(time-startTime-duration));
    	}
    }

	public Long getStartTime() {
		return startTime;
	}

	/**
	 * Duration is left unchanged, so moving the start shifts the end by the same amount.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * An event shows its own text only when lStatus is 4. Otherwise it falls back to an attached
	 * section, or to "" if there is none. A section always formats its SectionInfo.
	 */
	public String getDisplayText(){
		String result = "";
		if(isEvent()){
			if(getEventInfo().lStatus == 4L){
				result = CloudEventFormatter.format(getEventInfo());
            }else if(getSectionInfo() != null){
            	result = CloudEventFormatter.format(getSectionInfo());
            }
		}else{
			result = CloudEventFormatter.format(getSectionInfo());
		}
		return result;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Built through the three-argument constructor, so the copy's key is the empty string. The
		// remaining fields are copied by reference, not duplicated.
		TimelineEntry cloneInfo = new TimelineEntry(this.startTime, this.duration, this.tag);
		cloneInfo.eventInfo = this.eventInfo;
		cloneInfo.sectionInfo = this.sectionInfo;
		
		cloneInfo.event = this.event;
		cloneInfo.hasFaces = this.hasFaces;
		cloneInfo.typeSix = this.typeSix;
		cloneInfo.typeSeven = this.typeSeven;
		cloneInfo.typeEight = this.typeEight;
		// The copy and the original share one face id list, so a change made through either is
		// seen by both.
		cloneInfo.faceIds = this.faceIds;
		return cloneInfo;
	}
}
