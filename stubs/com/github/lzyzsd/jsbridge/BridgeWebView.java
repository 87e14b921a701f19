package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Stands in for {@code com.github.lzyzsd.jsbridge.BridgeWebView} of the JsBridge library
 * (lzyzsd/JsBridge, not served from Maven Central): a WebView whose page can send messages to the
 * app. The page calls {@code WebViewJavascriptBridge.send(data)}; the message goes to the default
 * handler on the main thread. Answers are not carried back to the page.
 */
public class BridgeWebView extends WebView {

    private DefaultHandler defaultHandler;

    /**
     * Unlike the library's view, this one installs no BridgeWebViewClient of its own.
     */
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
    }

    public void setDefaultHandler(DefaultHandler handler) {
        defaultHandler = handler;
    }

    /** What the page reaches as WebViewJavascriptBridge. */
    private class Bridge {
        @JavascriptInterface
        public void send(final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (defaultHandler != null) {
                        defaultHandler.handler(data, null);
                    }
                }
            });
        }
    }
}
