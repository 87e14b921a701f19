package com.arcsoft.privarex.utils;

/**
 * Follows a camera's firmware update; every call names the camera by its id.
 */
public interface OnUpdateStateListener {
    void onProgress(String camera, int progress);

    void onDownloadTimeout(String camera);

    void onInstallTimeout(String camera);

    void onFailed(String camera, int errorCode);

    void onCompleted(String camera);
}
