package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Update}, the update checks of the native device
 * and service SDK (libESD), which cannot run here. It answers from the client and firmware
 * releases that the back office ({@link BackOffice}) put in: none by default, so every check then
 * answers that there is no update. Nothing goes over the network.
 */
public class Update {

    /**
     * One answer per client name: the check worked (iFailFlag 0); the platform's release when it
     * is newer than version, else no new version (iUpdateType 0) naming the version the client
     * already has.
     */
    public static CheckClientRet[] CheckClient(String[] names, boolean includeDisabled,
            String platform, String version) {
        CheckClientRet[] result = new CheckClientRet[names != null ? names.length : 0];
        synchronized (CloudStore.class) {
            CheckClientRet release = BackOffice.clientRelease(platform);
            for (int i = 0; i < result.length; i++) {
                if (release != null && isNewer(release.sVersion, version)) {
                    result[i] = release;
                } else {
                    result[i] = new CheckClientRet();
                    result[i].sVersion = version;
                }
            }
        }
        return result;
    }

    /**
     * One answer per camera: the check worked (iFailFlag 0) and offers the firmware released for
     * that camera, or no newer firmware.
     */
    public static CheckCameraRet[] CheckMultiCamera(String clientId, int reserved,
            CheckCameraInfo[] cameras) {
        CheckCameraRet[] result = new CheckCameraRet[cameras != null ? cameras.length : 0];
        synchronized (CloudStore.class) {
            for (int i = 0; i < result.length; i++) {
                result[i] = BackOffice.firmwareRelease(cameras[i].sCameraId);
                if (result[i] == null) {
                    result[i] = new CheckCameraRet();
                }
            }
        }
        return result;
    }

    /**
     * The check worked (failFlag 0) and no camera needs a newer client or firmware; the client is
     * the newest (clientNewest 2) unless the platform has a newer release: then 1, or 0 when that
     * release is forced (iUpdateType 2).
     */
    public static CheckCompatibilityRet CheckCompatibility(String appKey, String platform,
            String version, String[] cameras, boolean includeDisabled) {
        CheckCompatibilityRet result = new CheckCompatibilityRet();
        result.clientNewest = 2;
        synchronized (CloudStore.class) {
            CheckClientRet release = BackOffice.clientRelease(platform);
            if (release != null && isNewer(release.sVersion, version)) {
                result.clientNewest = release.iUpdateType == 2 ? 0 : 1;
            }
        }
        result.currentCameras = new CheckCameraInfo[0];
        result.newestCameras = new CheckCameraInfo[0];
        return result;
    }

    /**
     * Activates the firmware update released for a camera: its release then needs no activation.
     *
     * @return 0, or {@link CloudStore#ERR_NOT_FOUND} when no firmware was released for it
     */
    public static int UpdateCameraStatus(String cameraId, String srcId, int status) {
        synchronized (CloudStore.class) {
            CheckCameraRet release = BackOffice.firmwareRelease(srcId);
            if (release == null) {
                return LeCam.notFound("no update to activate");
            }
            release.iNeedActive = 0;
            return LeCam.ok();
        }
    }

    /** Whether dotted version a is newer than b, compared number by number. */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = part(x, i);
            int q = part(y, i);
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** The leading number of the i-th part of a version, 0 when there is none. */
    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
