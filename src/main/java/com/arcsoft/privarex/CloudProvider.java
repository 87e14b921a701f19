/*
 * A fixed set of eight provider identifiers, compared by identity as enum constants.
 */
package com.arcsoft.privarex;

public enum CloudProvider {

    AWS,

    ALI,

    CMCC,

    CHANGXING,

    IPC,

    IPC_INTERNATIONAL,

    IPC_GZGD,

    /**
     * 本地
     */
    LOCAL
}
