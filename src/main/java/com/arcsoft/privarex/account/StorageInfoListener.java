package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.LecamCloudDef.UserStorageInfo;

/**
 * Receives the cloud recording storage of a camera from a {@link ServiceInfoTask}, on the main
 * thread.
 */
public interface StorageInfoListener {
    /**
     * @param usi the storage, or null when it could not be read
     */
    void onGetClipStorageCompleted(ServiceInfoTask task, UserStorageInfo usi);
}
