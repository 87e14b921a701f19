/*
 * Reports the outcome of a Weibo post back to the WeiboShare that started it, calling onSucceeded
 * or onFailed after releasing the shared bitmap.
 */
package com.arcsoft.share.weibo;

import android.text.TextUtils;

import com.arcsoft.share.SharePlatform;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

class WeiboShareRequestListener implements RequestListener {
    final WeiboShare owner;
    
    WeiboShareRequestListener(WeiboShare owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onComplete(String response) {
        // recycleBitmap runs on both paths before the result is reported.
        if (owner.getBitmap() != null) {
            owner.recycleBitmap();
        }
        
        if (!TextUtils.isEmpty(response)) {
            LogUtil.i("WeiboShare", response);
            // The body is only logged and parsed by its leading field, either a status list or a
            // single status; the parsed values are not used.
            if (response.startsWith("{\"statuses\"")) {
                StatusList statuses = StatusList.parse(response);
                if (statuses != null && statuses.total_number > 0) {
                                        
                }
            } else if (response.startsWith("{\"created_at\"")) {
                // 调用 StatusesAPI#update 接口返回的数据格式
                Status status = Status.parse(response);
            } 
        }        
        
        // Success is reported for any completed request, including one with an empty body.
        this.owner.onSucceeded(SharePlatform.Weibo);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (owner.getBitmap() != null) {
            owner.recycleBitmap();
        }
        LogUtil.e("WeiboShare", e.getMessage());
        // Failure is reported after logging, whatever the error content.
        ErrorInfo.parse(e.getMessage());
        this.owner.onFailed(SharePlatform.Weibo);
    }
}
