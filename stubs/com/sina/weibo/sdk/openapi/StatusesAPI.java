package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stands in for the Sina Weibo SDK's {@code StatusesAPI} (com.sina.weibo.sdk, not served): posts to the
 * user's Weibo timeline. The Weibo API server cannot be reached here, so each post fails as the
 * real one does without a network; the listener hears so on another thread.
 */
public class StatusesAPI {

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        fail(listener);
    }

    private static void fail(final RequestListener listener) {
        new Thread("StatusesAPI") {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Unable to resolve host api.weibo.com"));
            }
        }.start();
    }
}
