package com.tencent.mm.sdk.modelbase;

/**
 * Stands in for the old WeChat open SDK's {@code BaseResp} (com.tencent.mm.sdk, not served): WeChat's answer to a
 * request, 0 on success.
 */
public class BaseResp {
    /**
     * Lacks the SDK's errStr.
     */
    public int errCode;
    public String transaction;
}
