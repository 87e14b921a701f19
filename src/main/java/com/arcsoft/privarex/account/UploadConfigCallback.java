/*
 * Receives the integer outcome of a config file upload, 0 meaning success.
 */
package com.arcsoft.privarex.account;

public interface UploadConfigCallback
{
    public abstract void onUploadResult(int result);
}
