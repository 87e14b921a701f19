/*
 * Forwards WeChat SDK callbacks to a WeixinBaseActivity. Any incoming request just closes the
 * activity, while a response first passes its errCode to handleResult and then closes it.
 */
package com.arcsoft.share.wechat;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

class WXEntryEventHandler implements IWXAPIEventHandler {

    final WeixinBaseActivity owner;
    
    WXEntryEventHandler(WeixinBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            owner.finish();
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        this.owner.handleResult(resp.errCode);
        owner.finish();
    }
}
