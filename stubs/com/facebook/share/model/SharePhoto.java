package com.facebook.share.model;

import android.net.Uri;

/**
 * Stands in for the Facebook SDK's {@code SharePhoto} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): a photo given by its location.
 */
public final class SharePhoto {

    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        this.imageUrl = builder.imageUrl;
    }

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
