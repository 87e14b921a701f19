package com.github.lzyzsd.jsbridge;

/**
 * Stands in for {@code com.github.lzyzsd.jsbridge.DefaultHandler} of the JsBridge library
 * (lzyzsd/JsBridge, not served from Maven Central): the handler of the messages that a page sends
 * without naming a handler. It gives them no answer; subclasses act on them.
 */
public class DefaultHandler {

    /**
     * @param data the message as the page sent it
     * @param function where an answer would go, or null when the page expects none
     */
    public void handler(String data, CallBackFunction function) {
    }
}
