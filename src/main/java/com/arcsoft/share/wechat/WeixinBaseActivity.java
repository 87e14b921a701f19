/*
 * Base activity that receives WeChat SDK intents and routes them to a WXEntryEventHandler bound to
 * itself. Subclasses act on the result code in handleResult, which runs just before the activity
 * finishes. PlatformShareHelper.setAppConfig must have run before onCreate, since the app id comes
 * from there.
 */
package com.arcsoft.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeixinBaseActivity extends Activity {
    private IWXAPI api;
    private IWXAPIEventHandler eventHandler = new WXEntryEventHandler(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,
                PlatformShareHelper.getAppConfig().getAppId(), false);
        api.registerApp(PlatformShareHelper.getAppConfig().getAppId());
        api.handleIntent(getIntent(), eventHandler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, eventHandler);
    }

    protected abstract void handleResult(int errCode);
}
