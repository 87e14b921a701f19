package com.arcsoft.privarex.account;

/**
 * Interface definition for a callback to be invoked when the share URL of a timeline file is obtained.
 *
 */
public interface ShareFileUrlListener {

    /**
     * Fired when the share file task completed.
     *
     * @param task     the share file task
     * @param shareUrl the share URL, or null if none was returned
     */
    public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareUrl);
}
