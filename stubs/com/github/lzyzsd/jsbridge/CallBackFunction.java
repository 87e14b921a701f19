package com.github.lzyzsd.jsbridge;

/**
 * Stands in for {@code com.github.lzyzsd.jsbridge.CallBackFunction} of the JsBridge library
 * (lzyzsd/JsBridge, not served from Maven Central): the way a handler answers a message from the
 * page.
 */
public interface CallBackFunction {
}
