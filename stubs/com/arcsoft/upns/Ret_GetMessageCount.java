package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Ret_GetMessageCount} (push SDK): how many push
 * messages the server holds for a user.
 */
public class Ret_GetMessageCount extends Result {
    public int iCount;
}
