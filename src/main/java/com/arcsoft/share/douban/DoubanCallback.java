/*
 * Reports a Douban broadcast's result to the owning DoubanShare. On either outcome it hides the
 * progress first, then signals failure or success for the Douban platform.
 */
package com.arcsoft.share.douban;

import android.content.Context;
import android.util.Log;

import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.net.JsonCallback;

class DoubanCallback extends JsonCallback {

    final DoubanShare owner;

    public DoubanCallback(DoubanShare owner, Context c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.d("Broadcast", "Broadcast onFailure content : " + content);
        owner.hideProgress();
        owner.onFailed(SharePlatform.Douban);
    }

    /**
     * Replaces the base JSON parsing, so onParsed is never reached here. An exception from the
     * owner's success handler is logged, not propagated.
     */
    @Override
    public void onSuccess(String content) {
        Log.d("Broadcast", "Broadcast onSuccess content : " + content);
        owner.hideProgress();
        try {
            owner.onSucceeded(SharePlatform.Douban);
        } catch (Exception e) {
            e.printStackTrace();
            logError(e.toString());
        }
    }
}
