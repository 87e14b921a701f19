/*
 * Wraps a twitter4j client for OAuth sign-in and status posting through one eagerly created
 * instance. init must run first: it builds the client from the app key and secret in the
 * ShareContext and keeps the Context used for preference storage. Sign-in takes two calls.
 * getAuthorizationUrl fetches and caches a request token. handleCallback then exchanges it, with
 * the verifier from the callback URI, for an access token pair that it saves in SharedPreferences.
 * setAccessToken loads a saved pair back into the client.
 */
package com.arcsoft.share.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.arcsoft.share.action.ShareContext;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterShareHelper {
    private ShareContext config;
    
    private Context context;

    private Twitter twitter;

    private RequestToken requestToken = null;

    private TwitterFactory twitterFactory = null;

    /**
     * Must be called before any other instance method, because until then the client and the
     * context are null.
     */
    public void init(Context context, ShareContext config) {
        this.config = config;
        this.context = context;
        initTwitter();
    }

    private void initTwitter() {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(this.config.getAppKey());
        builder.setOAuthConsumerSecret(this.config.getAppSecret());
        Configuration config = builder.build();
        this.twitterFactory = new TwitterFactory(config);
        this.twitter = this.twitterFactory.getInstance();
    }

    private static final TwitterShareHelper INSTANCE = new TwitterShareHelper();

    public static TwitterShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true once updateStatus returns. On any TwitterException it removes the saved token
     * pair from preferences and returns false. The token already set on the client stays in place.
     */
    public boolean postStatus(String statusMsg) {
        try {
            this.twitter.updateStatus(statusMsg);
            return true;
        } catch (TwitterException e) {
            clearAccessToken();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If either value is null, the client's current token is left unchanged.
     */
    public void setAccessToken(String token, String secret) {
        if (token != null && secret != null) {
            this.twitter.setOAuthAccessToken(new AccessToken(token, secret));
        }
    }

    /**
     * The request token is cached after the first success until handleCallback exchanges it. A
     * failed fetch leaves it null, so the next call tries again.
     */
    private RequestToken fetchRequestToken() {
        if (this.requestToken == null) {
            try {
                this.requestToken = this.twitter
                        .getOAuthRequestToken("oauth://twitter-oauth.example");
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return this.requestToken;
    }

    /**
     * Returns null when no request token could be fetched. Otherwise the user opens this URL and
     * is redirected to the callback URI given in fetchRequestToken.
     */
    public String getAuthorizationUrl() {
        RequestToken token = fetchRequestToken();
        return token != null ? token.getAuthenticationURL() : null;
    }

    public void handleCallback(Uri uri) {
        try {
            // Without a pending request token or a URI the call does nothing.
            if (this.requestToken != null && uri != null) {
                RequestToken usedToken = this.requestToken;
                // The cached token is cleared before the exchange, so whether the exchange
                // succeeds or throws, the next getAuthorizationUrl call fetches a new request
                // token.
                this.requestToken = null;
                String verifier = uri.getQueryParameter("oauth_verifier");
                AccessToken accessToken = this.twitter.getOAuthAccessToken(usedToken, verifier);
                saveAccessToken(accessToken);
            }
        } catch (TwitterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in the "twitter_setting" store, where ShareTwitterActivity reads them. These keys must
     * match the ones clearAccessToken removes. commit writes to disk before it returns.
     */
    private void saveAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("twitter_setting", Context.MODE_PRIVATE).edit();
        editor.putString("twitter_oauth_token", accessToken.getToken());
        editor.putString("twitter_oauth_token_secret", accessToken.getTokenSecret());
        editor.commit();
    }

    private void clearAccessToken() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("twitter_setting", Context.MODE_PRIVATE).edit();
        editor.remove("twitter_oauth_token");
        editor.remove("twitter_oauth_token_secret");
        editor.commit();
    }
}
