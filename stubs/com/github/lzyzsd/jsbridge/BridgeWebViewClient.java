package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/**
 * Stands in for {@code com.github.lzyzsd.jsbridge.BridgeWebViewClient} of the JsBridge library
 * (lzyzsd/JsBridge, not served from Maven Central): the web client of a BridgeWebView. Messages
 * reach the app through the view's script interface, so the client adds nothing to WebViewClient.
 */
public class BridgeWebViewClient extends WebViewClient {

    /** The view is not needed: its messages do not pass through the client. */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
