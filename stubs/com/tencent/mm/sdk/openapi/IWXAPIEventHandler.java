package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stands in for the old WeChat open SDK's {@code IWXAPIEventHandler} (com.tencent.mm.sdk, not served): told of
 * the requests and answers WeChat hands the app.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
