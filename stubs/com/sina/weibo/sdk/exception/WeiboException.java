package com.sina.weibo.sdk.exception;

/**
 * Stands in for the Sina Weibo SDK's {@code WeiboException} (com.sina.weibo.sdk, not served): an error
 * reported by a Weibo operation.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
