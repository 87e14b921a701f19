package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stands in for the old WeChat open SDK's {@code SendMessageToWX} (com.tencent.mm.sdk, not served): sharing a
 * message to a WeChat chat or to the timeline.
 */
public final class SendMessageToWX {

    /**
     * A message to share and where it goes.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
