/*
 * Gives Douban requests the shared HTTP client and the stored access token, both looked up through
 * the application context kept at construction.
 */
package com.arcsoft.share.douban;

import android.content.Context;

import com.arcsoft.share.net.DoubanClient;

public class DoubanSessionBase {
    Context context;
    DoubanSessionBase(Context c) {
        context = c.getApplicationContext();
    }

    protected DoubanClient getClient() {
        return DoubanClient.getInstance(context);
    }

    protected String getAccessToken() {
        return DoubanAccountManager.getInstance(context).getAccessToken();
    }
}
