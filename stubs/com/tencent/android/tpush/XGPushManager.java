package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stands in for XG push's {@code XGPushManager} (Tencent XG push SDK, not served). Registering needs
 * the XG servers, which are not reachable here, so it fails: without access credentials as the
 * real SDK refuses them, otherwise as it fails without a network. As with the real SDK, the outcome
 * arrives later on another thread.
 */
public class XGPushManager {

    /** Registration refused: no access id or key set. */
    public static final int ERR_ACCESS = 10004;
    /** Registration failed: the XG server could not be reached. */
    public static final int ERR_NETWORK = 10100;

    static XGPushNotifactionCallback notifactionCallback;

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final boolean credentials = XGPushConfig.accessId > 0 && XGPushConfig.accessKey != null
                && XGPushConfig.accessKey.length() > 0;
        new Thread("XGPushManager.register") {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                if (!credentials) {
                    callback.onFail(null, ERR_ACCESS, "accessId or accessKey is invalid");
                } else {
                    callback.onFail(null, ERR_NETWORK, "network is unreachable");
                }
            }
        }.start();
    }
}
