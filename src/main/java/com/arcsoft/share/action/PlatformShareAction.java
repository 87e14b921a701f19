package com.arcsoft.share.action;

import com.arcsoft.share.wechat.PlatformShareHelper;

public class PlatformShareAction extends ShareAction {

    public PlatformShareAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Sets up the WeChat sharer (PlatformShareHelper) for the current activity.
     */
    public void share() {
        PlatformShareHelper.getInstance(getActivity());
    }
}
