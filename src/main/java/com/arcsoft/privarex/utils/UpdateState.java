/*
 * A plain enum with four constants; ordinal() follows declaration order, so WaitingUpdate is 0 and
 * Completed is 3.
 */
package com.arcsoft.privarex.utils;

/**
 * Where a camera's firmware update stands.
 */
public enum UpdateState {
    WaitingUpdate, Downloading, Installing, Completed
}
