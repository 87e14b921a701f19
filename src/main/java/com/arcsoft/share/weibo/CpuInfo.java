/*
 * Static helpers over one private preferences file. writeAccessToken stores three fields under the
 * keys below, readAccessToken reads the same keys back, and clear empties the file.
 */
package com.arcsoft.share.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the signed-in Weibo user's token (user id, access token, expiry time) in the
 * "com_weibo_sdk_android" preferences.
 */
class CpuInfo {

    private static final String PREFS = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";

    static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored without error and leaves any stored token untouched.
        if (context == null || token == null) {
            return;
        }
        // commit writes before it returns, so a read right after sees the new token.
        prefs(context).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_IN, token.getExpiresTime())
                .commit();
    }

    /**
     * The stored token; one with nothing set (not a valid session) when none is stored.
     */
    static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = prefs(context);
        // Missing keys give an empty uid and token and an expiry of 0.
        token.setUid(prefs.getString(KEY_UID, ""));
        token.setToken(prefs.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(prefs.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    static void clear(Context context) {
        if (context != null) {
            // Removes every key in the file, not only the three written here.
            prefs(context).edit().clear().commit();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
