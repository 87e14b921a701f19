package com.sina.weibo.sdk.api.share;

/**
 * Stands in for the Sina Weibo SDK's {@code IWeiboHandler} (com.sina.weibo.sdk, not served).
 */
public interface IWeiboHandler {

    /**
     * Told the Weibo app's answer to a share.
     */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
