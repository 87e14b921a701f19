/*
 * A subclass calls a share method, which records the text, picture and listener. The result is
 * reported later through onSucceeded, onFailed or notifyAuthFailed. Each new share replaces the
 * earlier one's state. destroy drops everything, after which the callbacks do nothing.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Base of the platform sharers. It keeps the activity the sharer works in, and for the share in
 * progress the text, the picture and the listener, which it tells how the share went. A platform
 * that needs no login of its own counts as not logged in, and logging out of it does nothing.
 */
public class ShareBase {

    /**
     * Public and set to null by destroy, so code that reads it after destroy gets null.
     */
    public Activity activity;
    private String text;
    private Bitmap bitmap;
    private ShareListener listener;

    public ShareBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts a share of text alone: keeps the text and listener, drops any earlier picture.
     */
    protected void beginShare(String text, ShareListener listener) {
        this.text = text;
        // Clearing the picture keeps a text-only share from sending an image left over from an
        // earlier share.
        this.bitmap = null;
        this.listener = listener;
    }

    public void share(String text, ShareListener listener) {
        beginShare(text, listener);
    }

    public void share(String title, String text, Bitmap image, ShareListener listener) {
        beginShare(text, listener);
        // Set after beginShare because beginShare clears the picture; in the other order the image
        // would be lost.
        this.bitmap = image;
    }

    public void shareLink(String text, String linkUrl, ShareListener listener) {
        beginShare(text, listener);
    }

    public void shareSummaryLink(String text, String content, String linkUrl, ShareListener listener) {
        // The content, not the text, becomes the share text here.
        beginShare(content, listener);
    }

    public void logout() {
    }

    public boolean isAuthorized() {
        return false;
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Frees the picture of the share; it cannot be drawn afterwards.
     */
    public void recycleBitmap() {
        // The isRecycled check avoids recycling twice. This frees the bitmap the caller passed to
        // share, so the caller must not draw it afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void onSucceeded(SharePlatform platform) {
        // The listener is null before any share and after destroy; the result is then dropped.
        if (listener != null) {
            listener.onShareSucceed(platform);
        }
    }

    public void onFailed(SharePlatform platform) {
        if (listener != null) {
            listener.onShareFailed(platform);
        }
    }

    public void notifyAuthFailed(SharePlatform platform) {
        if (listener != null) {
            listener.onAuthFailed(platform);
        }
    }

    /**
     * Lets go of the activity, the share in progress and its listener.
     */
    public void destroy() {
        // Frees the picture before dropping the references to it.
        recycleBitmap();
        text = null;
        listener = null;
        activity = null;
    }
}
