package com.facebook.share.model;

import android.net.Uri;

/**
 * Stands in for the Facebook SDK's {@code ShareVideo} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): a video file to upload.
 */
public final class ShareVideo {

    private final Uri localUrl;

    private ShareVideo(Builder builder) {
        this.localUrl = builder.localUrl;
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(this);
        }
    }
}
