/*
 * Receives the integer result code that DeleteFollowTask gets from DeleteUserFollow.
 */
package com.arcsoft.privarex.smb;

public interface DeleteFollowCallback {
    void onResult(int ret);
}
