package com.arcsoft.share.action;

import com.arcsoft.share.router.ShareRouter;

public class ShareRouterAction extends ShareAction {

    public ShareRouterAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Delegates entirely to ShareRouter with the current activity.
     */
    public void share() {
        ShareRouter.share(getActivity());
    }
}
