/*
 * Stores, for one camera, when its expiry alert was last checked, and writes that out as the JSON
 * record that is saved; srcId is fixed at construction and checkTime is changed through
 * setCheckTime before the record is written again.
 */
package com.arcsoft.privarex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the recording-plan expiry alert of a camera was last checked (epoch milliseconds), kept as
 * JSON in the preferences.
 */
public class ExpiredAlertInfo {
    private final String srcId;
    private long checkTime;

    public ExpiredAlertInfo(String srcId, long checkTime) {
        this.srcId = srcId;
        this.checkTime = checkTime;
    }

    public String getSrcId() {
        return srcId;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    /**
     * {"srcId": ..., "checkTime": "..."}, the form the preferences are read back from.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("srcId", srcId);
            // The time is stored as text, for example 1500 becomes "1500", so whoever reads it
            // back must parse the string into a long.
            json.put("checkTime", String.valueOf(checkTime));
        } catch (JSONException e) {
            // On failure the error is only printed, and whatever was already put is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }
}
