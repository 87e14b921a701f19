/*
 * Holds one platform's three credentials, fixed at construction. Any of them may be null, as
 * DefaultShareContext shows.
 */
package com.arcsoft.share.action;

/**
 * A share platform's keys for this app: its app id, app key and app secret, as the appkey
 * resource gives them (AppKeyManager).
 */
public class ShareContext {
    private final String appId;
    private final String appKey;
    private final String appSecret;

    public ShareContext(String appId, String appKey, String appSecret) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
