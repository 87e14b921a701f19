package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Update}, the update checks of the native device
 * and service SDK (libESD), which cannot run here. This cloud holds no client or firmware release,
 * so every check answers that there is no update. Nothing goes over the network.
 */
public class Update {

    /**
     * One answer per client name: the check worked (iFailFlag 0) and offers no new version
     * (iUpdateType 0), naming the version the client already has.
     */
    public static CheckClientRet[] CheckClient(String[] names, boolean includeDisabled,
            String platform, String version) {
        CheckClientRet[] result = new CheckClientRet[names != null ? names.length : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = new CheckClientRet();
            result[i].sVersion = version;
        }
        return result;
    }

    /** One answer per camera: the check worked (iFailFlag 0) and there is no newer firmware. */
    public static CheckCameraRet[] CheckMultiCamera(String clientId, int reserved,
            CheckCameraInfo[] cameras) {
        CheckCameraRet[] result = new CheckCameraRet[cameras != null ? cameras.length : 0];
        for (int i = 0; i < result.length; i++) {
            result[i] = new CheckCameraRet();
        }
        return result;
    }

    /**
     * The check worked (failFlag 0), the client is the newest (clientNewest 2) and no camera needs
     * a newer client or firmware.
     */
    public static CheckCompatibilityRet CheckCompatibility(String appKey, String platform,
            String version, String[] cameras, boolean includeDisabled) {
        CheckCompatibilityRet result = new CheckCompatibilityRet();
        result.clientNewest = 2;
        result.currentCameras = new CheckCameraInfo[0];
        result.newestCameras = new CheckCameraInfo[0];
        return result;
    }

    /**
     * Activates a camera's firmware update: no update is ever offered here, so there is none to
     * activate.
     *
     * @return {@link CloudStore#ERR_NOT_FOUND}
     */
    public static int UpdateCameraStatus(String cameraId, String srcId, int status) {
        return LeCam.notFound("no update to activate");
    }
}
