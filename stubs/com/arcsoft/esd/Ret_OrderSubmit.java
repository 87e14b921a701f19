package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Ret_OrderSubmit} struct (device and service SDK,
 * native libESD). The answer of {@link LeCam#OrderSubmit}.
 */
public class Ret_OrderSubmit {
    public int ret;
    public String orderId = "";
}
