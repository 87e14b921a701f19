/*
 * Receives the integer result code that AddFollowTask gets from AddUserFollow.
 */
package com.arcsoft.privarex.smb;

public interface AddFollowCallback {
    void onResult(int ret);
}
