package com.arcsoft.privarex.account;

public interface VerifyCheckCodeCallback
{
    /**
     * Verify check code callback
     * 
     * @param phone
     *            the phone value
     * @param checkCode
     *            the check code value
     * @param result
     *            verify result
     */
    public abstract void onVerifyResult(String phone, String checkCode, int result);
}
