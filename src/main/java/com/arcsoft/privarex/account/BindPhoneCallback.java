package com.arcsoft.privarex.account;

public interface BindPhoneCallback
{
    /**
     * Bind phone callback
     * 
     * @param result
     *            bind result
     */
    public abstract void onBindResult(int result);
}
