/*
 * Chooses which rows and window width MoreMenuPopup shows.
 */
package com.arcsoft.privarex;

public enum MoreMenuType {
    CameraList, LivePreview, RecordedVideo
}
