package com.arcsoft.share.action;

import com.arcsoft.share.platform.PlatformShareHelper;

public class PlatformShareAction extends ShareAction {

    public PlatformShareAction(ShareContext shareContext) {
        super(shareContext);
    }

    /**
     * Delegates entirely to PlatformShareHelper with the current activity.
     */
    public void share() {
        PlatformShareHelper.share(getActivity());
    }
}
