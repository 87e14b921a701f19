package com.facebook.share;

/**
 * Stands in for the Facebook SDK's {@code Sharer} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): the result type of a share.
 */
public interface Sharer {

    /**
     * A share that was posted. No share is posted here.
     */
    final class Result {
        private Result() {
        }
    }
}
