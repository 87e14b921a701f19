package com.arcsoft.share.action;

import com.arcsoft.share.weibo.WeiboShare;

public class ShareRouterAction extends ShareAction {

    public ShareRouterAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Sets up the Weibo sharer, which works with ShareRouter's keys, for the current activity.
     */
    public void share() {
        WeiboShare.getInstance(getActivity());
    }
}
