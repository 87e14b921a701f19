/*
 * Declares the session lifecycle and event-logging calls that an analytics backend implements;
 * FlurryTracker and UmengTracker each implement it and leave some calls empty.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {
    public void onStart(Context ctx);
    public void onResume(Context ctx);
    public void onPause(Context ctx);
    public void onEnd(Context ctx);
    public void logEvent(String eventID);
    public void logEventFlag(String eventID,boolean flag);
    public void logEventWithParams(String eventID, Map<String, String> params,int duration);
    public void endTimedEvent(String eventID);
    public void pauseTimedEvent(String eventID);
    public void resumeTimedEvent(String eventID);
}
