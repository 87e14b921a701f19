package com.arcsoft.privarex.utils;

/**
 * Tests of single bits of a camera's feature flags; a clear bit is the camera's default.
 */
public class StringUtils {
    public static boolean isBit0Clear(int flags) {
        return (flags & 0x1) == 0;
    }

    public static boolean isBit4ClearAlias(int flags) {
        return (flags & 0x10) == 0;
    }

    public static boolean isBit8Clear(int flags) {
        return (flags & 0x100) == 0;
    }

    public static boolean isBit11Clear(int flags) {
        return (flags & 0x800) == 0;
    }
}
