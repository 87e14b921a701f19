/*
 * Posts Weibo statuses through the Sina StatusesAPI. The API is built from the app key in
 * ShareRouter's config and the token that CpuInfo.readAccessToken returns at construction.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

public class WeiboStatusSharer {
    static final String TAG = WeiboStatusSharer.class.getName();
    private StatusesAPI statusesApi;
    /**
     * Read once in the constructor, so a token saved later is not seen by this instance.
     */
    private Oauth2AccessToken token;
    private RequestListener listener = new WeiboStatusRequestListener(this);
    
    public WeiboStatusSharer(Activity activity)
    {
        token = CpuInfo.readAccessToken(activity); 
        statusesApi = new StatusesAPI(activity, ShareRouter.getAppConfig().getAppKey(), token);        
    }
    
    public void shareText(String text,RequestListener listener) {
        // Without a valid token the call returns silently and the listener is never called.
        if(null != token && token.isSessionValid()) {
            statusesApi.update(text, null, null,listener);
        }
    }
    
    public void shareImage(String text, Bitmap bmp,RequestListener listener) {
        if(null != token && token.isSessionValid()) {
            // bmp must be non-null, since its width is read before the upload.
            Log.i(TAG, "start weibo share, bmp width is:" + bmp.getWidth());
            statusesApi.upload(text, bmp, null, null, listener);
            Log.i(TAG, "weibo share end");
        }
    }
}
