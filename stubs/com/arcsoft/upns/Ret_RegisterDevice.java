package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Ret_RegisterDevice} (push SDK): the answer to a
 * device registration, with the id the push server gave the device.
 */
public class Ret_RegisterDevice extends Result {
    public int iDeviceID;
}
