/*
 * Subclasses implement share for one platform and are built with that platform's keys. getActivity
 * looks up the sharing activity at call time instead of keeping one.
 */
package com.arcsoft.share.action;

import android.app.Activity;

import com.arcsoft.share.ShareHelper;

/**
 * Sets up sharing to one platform with the platform's keys, in the activity the ShareHelper
 * currently shares from.
 */
public abstract class ShareAction {

    private final ShareContext shareContext;

    protected ShareAction(ShareContext shareContext) {
        this.shareContext = shareContext;
    }

    /**
     * The activity ShareHelper is bound to, or null while there is none.
     */
    protected Activity getActivity() {
        // Checks the static ShareHelper.instance so an action used while no helper exists gets
        // null instead of an exception.
        return ShareHelper.instance != null ? ShareHelper.instance.getActivity() : null;
    }

    public abstract void share();
}
