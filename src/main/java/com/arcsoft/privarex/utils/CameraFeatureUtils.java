/*
 * Interprets camera feature flags for the app's screens.
 */
package com.arcsoft.privarex.utils;

import com.arcsoft.privarex.AppConfig;

/**
 * What a camera's feature flags say it is, as the rest of the app reads them.
 */
public class CameraFeatureUtils {

    /**
     * A fisheye camera: the edition has fisheye cameras and the camera's flags mark it as one, as
     * the camera settings read it for their install mode row.
     */
    public static boolean isFisheye(int featureFlags) {
        // && short-circuits, so with fisheyeEnabled false the flags are not read and the answer is
        // always false.
        return AppConfig.fisheyeEnabled && StringUtils.isBit11Clear(featureFlags);
    }
}
