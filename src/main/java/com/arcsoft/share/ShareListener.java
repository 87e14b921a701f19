/*
 * Groups its callbacks into start, succeed and fail for the share and for the login; ShareBase
 * forwards success, failure and login failure.
 */
package com.arcsoft.share;

/**
 * Told how a share to a platform, and the login it may need first, goes.
 */
public interface ShareListener {
    void onShareStart(SharePlatform platform);

    void onShareSucceed(SharePlatform platform);

    void onShareFailed(SharePlatform platform);

    void onAuthStart(SharePlatform platform);

    void onAuthSucceed(SharePlatform platform);

    void onAuthFailed(SharePlatform platform);
}
