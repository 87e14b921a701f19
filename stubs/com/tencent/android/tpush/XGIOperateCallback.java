package com.tencent.android.tpush;

/**
 * Stands in for XG push's {@code XGIOperateCallback} (Tencent XG push SDK, not served): the outcome
 * of a push operation such as registering.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
