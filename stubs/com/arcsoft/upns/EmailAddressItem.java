package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.EmailAddressItem} (push SDK): one address alert
 * e-mails go to.
 */
public class EmailAddressItem {
    public String strEmailAdress;
}
