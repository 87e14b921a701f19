package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

/**
 * Stands in for the QQ open SDK's {@code Tencent} (Tencent open SDK, not served): the app's entry to
 * QQ, holding its token.
 */
public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // Always new here; the real SDK caches one.
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
