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

    /**
     * Camera commands (XMPP 1793 sub-commands) that are sent silently, with no "connecting"
     * message: the pan/tilt moves (5) and their continuous steps (82), which repeat while a
     * button is held.
     */
    public static boolean isKnownCommand(int command) {
        return command == 5 || command == 82;
    }

    /**
     * Commands that always go over XMPP even when the purchase service carries the others: the
     * video quality switch (30), whose answer the player reads from the XMPP response.
     */
    public static boolean isXmppOnlyCommand(int command) {
        return command == 30;
    }

    /**
     * Whether the PTZ panel offers flip and mirror for this camera model. No model is known to
     * lack them, so every camera that reported a model gets them.
     */
    public static boolean supportsFlip(String model) {
        return model != null && model.length() > 0;
    }

    /**
     * Whether the PTZ panel offers the pan/tilt arrows for this camera model; as
     * {@link #supportsFlip(String)}.
     */
    public static boolean supportsPanTilt(String model) {
        return model != null && model.length() > 0;
    }

    /**
     * Whether the PTZ panel offers optical zoom for this camera model; as
     * {@link #supportsFlip(String)}.
     */
    public static boolean supportsZoom(String model) {
        return model != null && model.length() > 0;
    }
}
