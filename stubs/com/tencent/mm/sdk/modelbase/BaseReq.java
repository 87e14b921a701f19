package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the old WeChat open SDK's {@code BaseReq} (com.tencent.mm.sdk, not served; the served
 * com.tencent.mm.opensdk has other packages): a request to or from WeChat, told apart by its type.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
