package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stands in for the Sina Weibo SDK's {@code AuthInfo} (com.sina.weibo.sdk, not served): the app key,
 * redirect address and permissions a Weibo login asks for.
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
