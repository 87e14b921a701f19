package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Ret_GetEmailList} (push SDK): the addresses
 * alert e-mails go to.
 */
public class Ret_GetEmailList extends Result {
    public EmailAddressItem[] arrEmailAddress;
    public int iArrSize;
}
