/*
 * Default login listener for WeiboAuth.authorize when no listener is supplied. On a valid token it
 * stores the token on the WeiboAuth and writes it through CpuInfo.writeAccessToken. On an invalid
 * token it logs the returned code. Cancellation and SDK errors are ignored.
 */
package com.arcsoft.share.weibo;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboSsoAuthListener implements WeiboAuthListener {
    final WeiboAuth weiboAuth;
    
    WeiboSsoAuthListener(WeiboAuth weiboAuth)
    {
        this.weiboAuth = weiboAuth;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle values) {
        weiboAuth.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (weiboAuth.accessToken.isSessionValid()) {
            CpuInfo.writeAccessToken(weiboAuth.activity, weiboAuth.accessToken);
        } else {
            String code = values.getString("code");
            Log.i("weibo", "Auth error Obtained the code: " + code);
        }        
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
