/*
 * Holds the static Weibo ShareContext from which WeiboAuth and WeiboStatusSharer read their app
 * key. It also acts as a share response handler in which every errCode falls to an empty default.
 */
package com.arcsoft.share.weibo;

import com.arcsoft.share.action.ShareContext;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareRouter implements IWeiboHandler.Response {
    private static ShareContext appConfig;
    
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
        default:
            break;
        }
    }

    public static void setAppConfig(ShareContext config) {
        appConfig = config;
    }
    
    protected static ShareContext getAppConfig() {
        return appConfig;
    }
}
