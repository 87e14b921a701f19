package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stands in for the Sina Weibo SDK's {@code SsoHandler} (com.sina.weibo.sdk, not served). The Weibo login
 * page cannot be reached here, so a web login ends as one the user cancelled; the listener hears
 * so on the main thread.
 */
public class SsoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeWeb(final WeiboAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
