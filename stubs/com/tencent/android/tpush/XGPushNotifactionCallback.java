package com.tencent.android.tpush;

/**
 * Stands in for XG push's {@code XGPushNotifactionCallback} (Tencent XG push SDK, not served): hands
 * the app each notification pushed to it.
 */
public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
