/*
 * Maps backend JSON onto SmartDevice objects, one object per entry of a "data" array. parseList
 * hands each entry, re-serialised as text, to parse. An absent string key yields "" and an absent
 * status yields 0.
 */
package com.arcsoft.privarex.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartDevice {
    public String comment;//备注
    public String deviceType;//设备类型
    public String modelId;

    public String smartDeviceMac;//设备的mac地址
    public String smartDeviceName;//设备的名称
    public int status;

    public static SmartDevice parse(String jsonString) {
        SmartDevice device = new SmartDevice();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // The comment field is read on the same line that builds the JSON object. Invalid
                // JSON throws here, before any field is set.
                JSONObject deviceJs = new JSONObject(jsonString);                device.comment = deviceJs.optString("comment");
                device.deviceType = deviceJs.optString("devicetype");
                device.modelId = deviceJs.optString("modelid");
                device.smartDeviceMac = deviceJs.optString("smartdevicemac");
                device.smartDeviceName = deviceJs.optString("smartdevicename");
                // A status that is absent or not numeric becomes 0.
                device.status = deviceJs.optInt("status");
                return device;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null, never an empty list, for empty input, a missing or empty "data" array, or an
     * entry that is not a JSON object. Callers such as SceneManager.getSmartDevices pass that null
     * straight through.
     */
    public static ArrayList<SmartDevice> parseList(String jsonString) {
        ArrayList<SmartDevice> deviceList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {

                JSONArray array = new JSONObject(jsonString).optJSONArray("data");
                if (array == null || array.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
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
