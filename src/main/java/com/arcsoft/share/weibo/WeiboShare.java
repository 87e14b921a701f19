/*
 * Shares text or an image to Weibo through one lazily created instance. Each share reloads the
 * token from CpuInfo.readAccessToken. With a valid session it posts at once through a
 * WeiboStatusSharer. Otherwise it starts authorization, and WeiboShareAuthListener saves the new
 * token and then posts what getText and getBitmap return. Either way WeiboShareRequestListener
 * reports the outcome to this object.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboShare extends ShareBase {
    private static WeiboShare instance;
    private WeiboAuth weiboAuth;
    /**
     * accessToken, statusSharer and requestListener are package-visible so that the auth and
     * request listeners can read and set them.
     */
    Oauth2AccessToken accessToken;
    WeiboStatusSharer statusSharer;
    private WeiboAuthListener authListener = new WeiboShareAuthListener(this);
    
    RequestListener requestListener = new WeiboShareRequestListener(this);
    
    public static WeiboShare getInstance(Activity activity){
        if(instance==null)
            instance = new WeiboShare(activity);
        return instance;
    }
    
    public static void releaseInstance(){
        if(instance!=null)
            instance.destroy();
        instance = null;
    }    
    
    public WeiboShare(Activity activity) {
        super(activity);
    }

    @Override
    public void logout() {
        CpuInfo.clear(activity);
    }

    @Override
    public boolean isAuthorized() {
        accessToken = CpuInfo.readAccessToken(activity);
        return accessToken.isSessionValid();
    }

    @Override
    public void share(String text, ShareListener listener) {
        super.share(text, listener);
        accessToken = CpuInfo.readAccessToken(activity);
        if (accessToken.isSessionValid()) {
            // Created once and reused; it reads its own token when built, which happens only after
            // a valid session has been seen.
            if (statusSharer == null) {
                statusSharer = new WeiboStatusSharer(activity);
            }
            statusSharer.shareText(text,requestListener);
        } else {
            // A new WeiboAuth is made for each attempt, bound to the current activity and to
            // authListener.
            weiboAuth = new WeiboAuth(activity,authListener);
            weiboAuth.authorize();
        }
    }

    @Override
    public void share(String title, String text, Bitmap image, ShareListener listener) {
        super.share(title, text, image, listener);
        accessToken = CpuInfo.readAccessToken(activity);
        if (accessToken.isSessionValid()) {
            if (statusSharer == null) {
                statusSharer = new WeiboStatusSharer(activity);
            }         
            Log.i("weibo","weibo image == null ? " + (image == null));
            // A null image falls back to a text-only post.
            if(image == null){
                statusSharer.shareText(text, requestListener);
            }else{
                statusSharer.shareImage(text, image, requestListener);
            }
        } else {
            weiboAuth = new WeiboAuth(activity,authListener);
            weiboAuth.authorize();
        }    
    }
}
