package com.tencent.mm.sdk.modelmsg;

/**
 * Stands in for the old WeChat open SDK's {@code WXWebpageObject} (com.tencent.mm.sdk, not served): a web page
 * given by its address.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
