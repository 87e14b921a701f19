package com.arcsoft.privarex.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSummary {
    public String deviceId;
    public String deviceMac;
    public String deviceType;
    public String deviceName;
    public String deviceStatus;

        /**
         * Returns null for null or empty input and for text that is not a JSON object; a missing
         * key becomes "" through optString.
         */
        public static DeviceSummary parse(String jsonString) {
        // The object is created before the input check and is dropped whenever null is returned.
        DeviceSummary device = new DeviceSummary();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject deviceJs = new JSONObject(jsonString);
                device.deviceId = deviceJs.optString("deviceId");
                device.deviceMac = deviceJs.optString("deviceMac");
                device.deviceType = deviceJs.optString("deviceType");
                device.deviceName = deviceJs.optString("deviceName");
                device.deviceStatus = deviceJs.optString("deviceStatus");
                return device;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects an object with a "data" array. Returns null, never an empty list, when the input is
     * empty, the array is missing or empty, or parsing throws.
     */
    public static ArrayList<DeviceSummary> parseList(String jsonString) {
        ArrayList<DeviceSummary> deviceList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {

                JSONArray array = new JSONObject(jsonString).optJSONArray("data");
                if (array == null || array.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, and that makes the
                    // whole list null. An object entry re-serialised with toString is never empty,
                    // so parse returns it filled in.
                    deviceList.add(parse(array.getJSONObject(i).toString()));
                }

                return deviceList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
