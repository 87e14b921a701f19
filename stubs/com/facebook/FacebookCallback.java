package com.facebook;

/**
 * Stands in for the Facebook SDK's {@code FacebookCallback} (facebook-android-sdk 4.x, see
 * FacebookSdk): the outcome of a login or share.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
