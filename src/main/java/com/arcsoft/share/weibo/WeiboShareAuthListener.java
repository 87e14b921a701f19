/*
 * Finishes a share that had to wait for Weibo login, using the token the login returned.
 */
package com.arcsoft.share.weibo;

import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.SharePlatform;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAuthListener implements WeiboAuthListener {
    final WeiboShare owner;

    WeiboShareAuthListener(WeiboShare owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onCancel() {
        
    }

    @Override
    public void onComplete(Bundle values) {
        this.owner.accessToken = Oauth2AccessToken.parseAccessToken(values);        
        if (this.owner.accessToken.isSessionValid()) {
            // The token is written through CpuInfo.writeAccessToken before the sharer is built;
            // the sharer takes its token from CpuInfo.readAccessToken, not from this object.
            CpuInfo.writeAccessToken(this.owner.activity, this.owner.accessToken);
            if (this.owner.statusSharer == null) {
                this.owner.statusSharer = new WeiboStatusSharer(this.owner.activity);
            }   
            Log.i("weibo","weibo image == null ? " + (this.owner.getBitmap() == null));
            // Chooses between text and image in the same way as WeiboShare.share, based on the
            // owner's bitmap.
            if(this.owner.getBitmap() == null){
                this.owner.statusSharer.shareText(this.owner.getText(),this.owner.requestListener);
            }else{
                this.owner.statusSharer.shareImage(this.owner.getText(), this.owner.getBitmap(),this.owner.requestListener);
            }
        } else {
            // An invalid token only logs the returned code, and the owner is not notified.
            String code = values.getString("code");
            Log.i("weibo", "Auth error Obtained the code: " + code);
        }

    }

    @Override
    public void onWeiboException(WeiboException e) {
        // Only SDK exceptions report an auth failure; onCancel reports nothing.
        this.owner.notifyAuthFailed(SharePlatform.Weibo);
    }
}
