package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Sina Weibo SDK's {@code Status} (com.sina.weibo.sdk, not served): one post as the
 * Weibo API returns it.
 */
public class Status {
    /**
     * Three fields here; the real class has many more, like the user.
     */
    public String created_at;
    public String id;
    public String text;

    /**
     * @return null when the text is not a post
     */
    public static Status parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Status status = new Status();
            status.created_at = object.optString("created_at");
            status.id = object.optString("id");
            status.text = object.optString("text");
            return status;
        } catch (JSONException e) {
            return null;
        }
    }
}
