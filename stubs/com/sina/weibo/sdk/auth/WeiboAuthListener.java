package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stands in for the Sina Weibo SDK's {@code WeiboAuthListener} (com.sina.weibo.sdk, not served): the
 * outcome of a Weibo login, with the token's values on success.
 */
public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
