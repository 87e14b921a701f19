package com.arcsoft.share.action;

import com.arcsoft.share.douban.DoubanShare;

public class DoubanAction extends ShareAction {

    public DoubanAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Delegates entirely to the static DoubanShare entry point with the current activity.
     */
    public void share() {
        DoubanShare.share(getActivity());
    }
}
