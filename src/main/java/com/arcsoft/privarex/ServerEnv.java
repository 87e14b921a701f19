package com.arcsoft.privarex;

/**
 * Selects which host set each ServerConfig2 implementation returns.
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
