package com.tencent.mm.sdk.modelmsg;

/**
 * Stands in for the old WeChat open SDK's {@code WXTextObject} (com.tencent.mm.sdk, not served): text content.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
