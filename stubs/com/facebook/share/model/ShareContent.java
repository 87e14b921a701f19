package com.facebook.share.model;

import android.net.Uri;

/**
 * Stands in for the Facebook SDK's {@code ShareContent} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): content to post, with the link it points to if any.
 */
public abstract class ShareContent<P extends ShareContent<P, E>, E extends ShareContent.Builder<P, E>> {

    private final Uri contentUrl;

    protected ShareContent(Builder<P, E> builder) {
        this.contentUrl = builder.contentUrl;
    }

    /**
     * Collects the parts of a content before it is built.
     */
    public abstract static class Builder<P extends ShareContent<P, E>, E extends Builder<P, E>> {
        Uri contentUrl;

        @SuppressWarnings("unchecked")
        public E setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return (E) this;
        }

        public abstract P build();
    }
}
