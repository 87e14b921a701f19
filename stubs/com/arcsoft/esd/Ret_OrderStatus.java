package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_OrderStatus} struct (device and service SDK,
 * native libESD). The answer of {@link LeCam#OrderStatus} and {@link LeCam#OrderBack}.
 */
public class Ret_OrderStatus {
    public int ret;
    public int status;
}
