package com.arcsoft.share.douban;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in Douban user's access token in the "douban_account" preferences.
 */
public class AccountManager2 {

    private static final String PREFS = "douban_account";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static AccountManager2 instance;

    private final SharedPreferences preferences;

    private AccountManager2(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AccountManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager2(context);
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
        preferences.edit().remove(KEY_ACCESS_TOKEN).commit();
    }
}
