package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stands in for the old WeChat open SDK's {@code WXAPIFactory} (com.tencent.mm.sdk, not served). The link it
 * makes finds the WeChat app (package com.tencent.mm) by its package; requests go to WeChat by
 * starting it, which this stand-in cannot do, so none is sent. Answers WeChat hands back in an
 * intent reach the handler.
 */
public final class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here; the real SDK verifies WeChat's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && id.length() > 0 && isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /**
             * @return false: WeChat cannot be started from here
             */
            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            /**
             * Hands an answer WeChat put in the intent to the handler.
             *
             * @return whether the intent carried one
             */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Every command becomes a plain BaseResp for onResp; the real SDK builds the
                // command's own response type and passes WeChat's requests to onReq.
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
