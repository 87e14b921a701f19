/*
 * Prepares Weibo OAuth for an activity. It builds the AuthInfo from the app key in ShareRouter's
 * config, a redirect URL and a fixed scope list, loads the saved token through
 * CpuInfo.readAccessToken, and creates the SsoHandler. authorize then starts the web login.
 * ShareRouter.setAppConfig must run before construction.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboAuth {
    Activity activity;
    private AuthInfo authInfo;
    Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;
    private WeiboAuthListener listener;
    
    public WeiboAuth(Activity activity,WeiboAuthListener listener)
    {
        this.activity = activity;
        authInfo = new AuthInfo(activity, ShareRouter.getAppConfig().getAppKey(), "https://www.sharing-app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        accessToken = CpuInfo.readAccessToken(activity);
        if (accessToken.isSessionValid()) {
        }
        ssoHandler = new SsoHandler(this.activity, this.authInfo);
        this.listener = listener;       
    }
    
    public void authorize() {
        // Without a caller's listener, WeiboSsoAuthListener only saves the new token and shares
        // nothing.
        ssoHandler.authorizeWeb(null == listener ? new WeiboSsoAuthListener(this) : listener);
    }    
}
