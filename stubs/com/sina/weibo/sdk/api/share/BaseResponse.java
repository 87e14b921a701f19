package com.sina.weibo.sdk.api.share;

/**
 * Stands in for the Sina Weibo SDK's {@code BaseResponse} (com.sina.weibo.sdk, not served): the Weibo
 * app's answer to a share, 0 on success.
 */
public abstract class BaseResponse {
    public int errCode;
}
