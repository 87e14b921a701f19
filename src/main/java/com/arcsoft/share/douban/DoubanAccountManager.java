/*
 * Gives one process-wide instance over a private preferences file. getAccessToken shows whether a
 * Douban user is signed in, and clear signs them out by removing the token.
 */
package com.arcsoft.share.douban;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in Douban user's access token in the "douban_account" preferences.
 */
public class DoubanAccountManager {

    private static final String PREFS = "douban_account";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static DoubanAccountManager instance;

    private final SharedPreferences preferences;

    private DoubanAccountManager(Context context) {
        // Uses the application context so the singleton never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Lazily made under the class lock; only the first caller's context is used, and later
     * contexts are ignored.
     */
    public static synchronized DoubanAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new DoubanAccountManager(context);
        }
        return instance;
    }

    /**
     * The stored token, or null while nobody is signed in to Douban.
     */
    public String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    public void clear() {
        // commit writes to disk at once on the calling thread; its success result is not checked.
        preferences.edit().remove(KEY_ACCESS_TOKEN).commit();
    }
}
