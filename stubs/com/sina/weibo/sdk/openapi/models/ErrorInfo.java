package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Sina Weibo SDK's {@code ErrorInfo} (com.sina.weibo.sdk, not served): an error the
 * Weibo API returned.
 */
public class ErrorInfo {
    public String error;
    public String error_code;
    public String request;

    /**
     * @return null when the text is not an API error
     */
    public static ErrorInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ErrorInfo info = new ErrorInfo();
            info.error = object.optString("error");
            info.error_code = object.optString("error_code");
            info.request = object.optString("request");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
