/*
 * Receives the boxed status from a cloud file removal task.
 */
package com.arcsoft.privarex.account;

public interface DeleteCloudFileCallback {
    void onResult(Integer result);
}
