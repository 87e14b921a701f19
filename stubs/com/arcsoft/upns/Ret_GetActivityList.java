package com.arcsoft.upns;

/**
 * Stands in for the maker's {@code com.arcsoft.upns.Ret_GetActivityList} (push SDK): how many alert
 * activities the push server lists for a camera.
 */
public class Ret_GetActivityList extends Result {
    public int iArrSize;
}
