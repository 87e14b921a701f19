package com.arcsoft.privarex;

/**
 * Selects which host set each ProviderServerConfig implementation returns.
 */
public enum ServerEnv {
    /**
     * Production
     */
    Pro,
    /**
     * Staging
     */
    Stg,
    /**
     * Sandbox
     */
    Sdbx
}
