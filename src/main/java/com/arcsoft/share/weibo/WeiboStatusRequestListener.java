/*
 * Request listener that WeiboStatusSharer builds for itself. It logs each response under the
 * sharer's tag and tells a status list from a single status by the opening JSON field. On failure
 * it logs the message and parses it as ErrorInfo. Nothing is reported to any caller.
 */
package com.arcsoft.share.weibo;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

class WeiboStatusRequestListener implements RequestListener {
    final WeiboStatusSharer owner;
    WeiboStatusRequestListener(WeiboStatusSharer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onComplete(String response) {
        if (!TextUtils.isEmpty(response)) {
            LogUtil.i(WeiboStatusSharer.TAG, response);
            // The prefix checks match only when the JSON starts exactly with that key, with no
            // leading whitespace.
            if (response.startsWith("{\"statuses\"")) {
                StatusList statuses = StatusList.parse(response);
                if (statuses != null && statuses.total_number > 0) {
                                        
                }
            } else if (response.startsWith("{\"created_at\"")) {
                Status status = Status.parse(response);
            } 
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        LogUtil.e(WeiboStatusSharer.TAG, e.getMessage());
        ErrorInfo.parse(e.getMessage());
    }

}
