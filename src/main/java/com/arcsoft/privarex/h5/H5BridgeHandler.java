/*
 * Handles messages posted from the embedded web pages through the JS bridge's default handler.
 * Each message is a JSON object whose "action" field picks the behavior. A "record:click" message
 * moves the player controller to the given start time. A "detail:click" message builds a
 * device-detail URL from the adapter's camera info and opens it in the settings activity. The
 * adapter passed in supplies the context, controller and camera, so those fields must be set
 * before any message arrives.
 */
package com.arcsoft.privarex.h5;

import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.SmartSuiteSettingsActivity;
import com.arcsoft.privarex.purchase.PurchaseUrls;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

class H5BridgeHandler extends DefaultHandler {

    final H5PagerAdapter adapter;

    H5BridgeHandler(H5PagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The base handler runs first, before any parsing, so whatever it does with the callback
        // still happens when the JSON below is malformed.
        super.handler(data, function);
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject object = new JSONObject(data);
                // getString throws JSONException when "action" is missing; the catch below then
                // drops the message. An unknown action matches neither branch and does nothing.
                String action = object.getString("action");
                if (action.equals("record:click")) {
                    long startTime = object.getLong("starttime");
                    adapter.controller.loadRecordsAt(startTime);
                } else if (action.equals("detail:click")) {
                    String deviceMac = object.getString("devicemac");
                    String deviceType = object.getString("deviceType");
                    // The window start is now minus the camera's DVR days in milliseconds, e.g. 7
                    // days subtracts 604,800,000 ms.
                    String deviceMsgDetail = PurchaseUrls.buildDeviceMsgDetailUrl(deviceType, deviceMac, Long.toString(System.currentTimeMillis() - adapter.cameraInfo.getDvrDays() * 24 * 60 * 60 * 1000), adapter.cameraInfo.getSerialNo());
                    if (!TextUtils.isEmpty(deviceMsgDetail)) {
                        Intent subActIntent = new Intent(adapter.context, SmartSuiteSettingsActivity.class);
                        subActIntent.putExtra("com.talmera.aws..url", deviceMsgDetail);
                        // Only device type "90000" also passes the camera's source id to the
                        // activity.
                        if (deviceType.equalsIgnoreCase("90000")) {
                            subActIntent.putExtra("com.talmera.aws.src", adapter.cameraInfo.getSrcId());
                        }
                        adapter.context.startActivity(subActIntent);
                    } else {
                        Logger.error(H5PagerAdapter.TAG, "deviceMsgDetail is null");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
