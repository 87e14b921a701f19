/*
 * Keeps the video, preview photo, title and description in private fields with no getters, unlike
 * the SDK class, which lets callers read each back.
 */
package com.facebook.share.model;

/**
 * Stands in for the Facebook SDK's {@code ShareVideoContent} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): a video to post, with its title, description and preview photo.
 */
public final class ShareVideoContent extends ShareContent<ShareVideoContent, ShareVideoContent.Builder> {

    private final ShareVideo video;
    private final SharePhoto previewPhoto;
    private final String contentTitle;
    private final String contentDescription;

    private ShareVideoContent(Builder builder) {
        super(builder);
        this.video = builder.video;
        this.previewPhoto = builder.previewPhoto;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
    }

    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        private ShareVideo video;
        private SharePhoto previewPhoto;
        private String contentTitle;
        private String contentDescription;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
