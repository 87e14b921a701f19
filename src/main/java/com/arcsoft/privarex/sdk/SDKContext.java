/*
 * A single, eagerly built instance that hands out one shared ProductServiceUtil, so every caller
 * uses the same object.
 */
package com.arcsoft.privarex.sdk;

/**
 * Entry to the cloud's plan services.
 */
public final class SDKContext {

    private static final SDKContext instance = new SDKContext();

    private final ProductServiceUtil productServiceUtil = new ProductServiceUtil();

    public static SDKContext getInstance() {
        return instance;
    }

    public ProductServiceUtil getProductServiceUtil() {
        return productServiceUtil;
    }
}
