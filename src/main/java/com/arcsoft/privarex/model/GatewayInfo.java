package com.arcsoft.privarex.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayInfo {
    public String gatewayMac;//网关的mac地址
    public String gatewayName;//网关名称
    public String clientId;
    public String modelId;
    public String remark;//备注

    /**
     * Reads the lowercase keys gatewaymac, gatewayname, clientid, modelid and remark. Returns null
     * for empty input or invalid JSON, and gives "" for any key that is absent.
     */
    public static GatewayInfo parse(String jsonString) {
        GatewayInfo device = new GatewayInfo();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject deviceJs = new JSONObject(jsonString);
                device.gatewayMac = deviceJs.optString("gatewaymac");
                device.gatewayName = deviceJs.optString("gatewayname");
                device.clientId = deviceJs.optString("clientid");
                device.modelId = deviceJs.optString("modelid");
                device.remark = deviceJs.optString("remark");
                return device;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the input is empty, "data" is missing or has no
     * entries, or any entry is not a JSON object. A non-null result therefore holds at least one
     * gateway.
     */
    public static ArrayList<GatewayInfo> parseList(String jsonString) {
        ArrayList<GatewayInfo> deviceList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {

                JSONArray array = new JSONObject(jsonString).optJSONArray("data");
                if (array == null || array.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is turned back into text and parsed again by parse, which keeps
                    // one set of key mappings for single and list parsing.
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
