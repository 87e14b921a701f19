/*
 * Each can method is a plain membership test for one fixed code string. A feature is granted
 * exactly when its code is in the set, spelled the same way; codes this class does not know are
 * kept but never read. The constructor copies the given set and wraps the copy as unmodifiable. As
 * a result, later changes to the caller's set do not reach this object, and getCodes cannot be
 * used to change it.
 */
package com.arcsoft.privarex.session;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What a signed-in store (HemuPro) user may do with the store's cameras: the privilege codes the
 * store server lists for the user at sign-in (privList), one code a feature. A feature whose code
 * is not listed is not allowed, so its views are hidden.
 */
public class CameraPermissions {

    private final Set<String> codes;

    public CameraPermissions(Set<String> codes) {
        // Because the set is copied first, a null code set throws here rather than later. An empty
        // set grants nothing.
        this.codes = Collections.unmodifiableSet(new HashSet<String>(codes));
    }

    /** The privilege codes granted, for keeping them. */
    Set<String> getCodes() {
        // Codes must not contain commas: ClientConfig joins them with commas to store them, and
        // splits on commas when it loads them.
        return codes;
    }

    /** Motion sensitivity. */
    public boolean canSetSensitivity() {
        // Matching is exact and case-sensitive, since contains compares with String.equals, so
        // "Sensitivity" would not grant this.
        return codes.contains("sensitivity");
    }

    /** Video format and quality settings. */
    public boolean canSetVideo() {
        return codes.contains("video");
    }

    /** Camera sound. */
    public boolean canSetSound() {
        return codes.contains("sound");
    }

    /** The status light. */
    public boolean canSetLed() {
        return codes.contains("led");
    }

    public boolean canSetNightMode() {
        return codes.contains("night_mode");
    }

    /** Rotating the picture. */
    public boolean canRotate() {
        return codes.contains("rotate");
    }

    /** Changing the camera's Wi-Fi network. */
    public boolean canSetWifi() {
        return codes.contains("wifi");
    }

    /** The camera details page. */
    public boolean canViewDetails() {
        return codes.contains("details");
    }

    public boolean canRename() {
        return codes.contains("rename");
    }

    /** Switching the camera off and on. */
    public boolean canTurnOff() {
        return codes.contains("turn_off");
    }

    /** Timed snapshots. */
    public boolean canSetClipImage() {
        return codes.contains("clip_image");
    }

    public boolean canSetAlerts() {
        return codes.contains("alerts");
    }

    public boolean canRemoveRecordings() {
        return codes.contains("remove_recordings");
    }

    public boolean canRemoveCamera() {
        return codes.contains("remove_camera");
    }

    /** The camera and cloud recording settings blocks. */
    public boolean canSetCamera() {
        return codes.contains("camera");
    }

    /** Talking through the camera in the player. */
    public boolean canTalk() {
        return codes.contains("talk");
    }

    /** The events and favourites of the player. */
    public boolean canEvent() {
        return codes.contains("event");
    }

    /** The player's video quality switch. */
    public boolean canVideoQuality() {
        return codes.contains("video_quality");
    }

    /** Saving an event clip from the player. */
    public boolean canSaveEvent() {
        return codes.contains("save_event");
    }

    /** Opening the camera settings from the player. */
    public boolean canSetting() {
        return codes.contains("setting");
    }
}
