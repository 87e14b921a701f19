package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stands in for the old WeChat open SDK's {@code PayReq} (com.tencent.mm.sdk, not served): a WeChat Pay order
 * for WeChat to pay, as the merchant's server prepared and signed it.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
