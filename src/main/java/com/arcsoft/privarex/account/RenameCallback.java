/*
 * Single-method callback that receives the rename call's boxed result code.
 */
package com.arcsoft.privarex.account;

/**
 * Receives the cloud's result code for renaming a cloud clip.
 */
public interface RenameCallback {
    void onResult(Integer result);
}
