package com.arcsoft.share.action;

import com.arcsoft.share.douban.DoubanShare;

public class DoubanAction extends ShareAction {

    public DoubanAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Sets up the Douban sharer for the current activity.
     */
    public void share() {
        DoubanShare.getInstance(getActivity());
    }
}
