package com.arcsoft.closeli;

/**
 * Has no members.
 */
public final class EmptyHolder {

}
