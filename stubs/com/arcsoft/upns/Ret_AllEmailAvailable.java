package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Ret_AllEmailAvailable} (push SDK): whether alert
 * e-mails are on for an address.
 */
public class Ret_AllEmailAvailable extends Result {
    public boolean bAllEmailAvailable;
}
