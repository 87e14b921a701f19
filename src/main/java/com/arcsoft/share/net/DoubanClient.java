/*
 * Builds the client on the first request and returns that same object to every later caller,
 * whatever Context is passed.
 */
package com.arcsoft.share.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one HTTP client the Douban requests go through, so headers set on it (the user's token)
 * apply to every later request.
 */
public class DoubanClient extends AsyncHttpClient {

    private static DoubanClient instance;

    /**
     * synchronized, so two first calls cannot build two clients.
     */
    public static synchronized DoubanClient getInstance(Context context) {
        if (instance == null) {
            instance = new DoubanClient();
        }
        return instance;
    }
}
