/*
 * Tags passed with PeerManager.notifyResult so listeners can tell the kinds of message apart.
 */
package com.arcsoft.privarex.core;

/**
 * Kinds of account and camera events that PeerManager hands to its listeners' onResult.
 */
public enum EventType {
    AddNewCamera,
    AddNewCameraError,
    DeleteCamera,
    ChangePassword,
    DvrUpgrade,
    DvrExpired,
    RemoveAccount,
    CameraMessage
}
