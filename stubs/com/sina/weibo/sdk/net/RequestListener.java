package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stands in for the Sina Weibo SDK's {@code RequestListener} (com.sina.weibo.sdk, not served): the
 * server's answer to a Weibo API request, or its error.
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
