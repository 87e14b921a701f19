package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

/**
 * Stands in for the Facebook SDK's {@code ShareApi} (facebook-android-sdk 4.x, see
 * com.facebook.FacebookSdk): posts content through the Graph API with the signed-in user's token.
 * Without a token that may publish, the real one reports an error at once, and nobody can sign in
 * here.
 */
public final class ShareApi {

    public static void share(ShareContent<?, ?> content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("Insufficient permissions for sharing content via Api."));
    }
}
