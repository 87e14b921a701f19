package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Result} (push SDK, native libUPNS): the answer
 * to a push-server call, 0 on success.
 */
public class Result {
    public int iRetCode;
    public String strDetail = "";
    public String strError = "";
}
