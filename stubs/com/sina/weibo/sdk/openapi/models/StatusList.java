package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the Sina Weibo SDK's {@code StatusList} (com.sina.weibo.sdk, not served): a page of posts
 * as the Weibo API returns it.
 */
public class StatusList {
    /**
     * Only the count; the real class also keeps the posts.
     */
    public int total_number;

    /**
     * @return null when the text is not such a page
     */
    public static StatusList parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            StatusList list = new StatusList();
            list.total_number = object.optInt("total_number");
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
