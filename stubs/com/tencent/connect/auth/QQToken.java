package com.tencent.connect.auth;

/**
 * Stands in for the QQ open SDK's {@code QQToken} (Tencent open SDK, not served): the app id and, once
 * a user signed in to QQ, the user's token. Nobody signs in to QQ here.
 */
public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
