package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.CloudStore;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Setting}, the camera settings calls of the native
 * device and service SDK (libESD), which cannot run here. It answers from the in-memory
 * {@link CloudStore}: the cloud's record of a camera's settings holds what the app saved there and
 * otherwise the defaults of a camera that has reported nothing. Nothing goes over the network.
 */
public class Setting {

    /** The setting path of the fisheye install position. */
    private static final int PATH_FISHEYE_INSTALL_POS = 59;

    /**
     * The settings of a camera the token's account can see; null for an unknown token or camera.
     */
    public static Profile GetCurrentSetting(String srcId, String did, String token, int reserved) {
        synchronized (CloudStore.class) {
            if (LeCam.checkCamera(token, srcId) != CloudStore.OK) {
                return null;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            Profile profile = new Profile();
            profile.sDeviceId = device.srcId;
            profile.sMacAddress = device.did;
            profile.iFisheyeInstallPos = device.installPos;
            return profile;
        }
    }

    /**
     * Saves the settings that paths name from profile to the record of a camera the token's
     * account owns. Only the paths the app saves this way are known (59, the fisheye install
     * position); any other path refuses the whole save.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_NOT_FOUND} (unknown
     *         camera or path) or {@link CloudStore#ERR_FORBIDDEN} (not the owner)
     */
    public static int SaveSettingByPaths(String srcId, String token, int[] paths, Profile profile,
            String clientId, String time, int reserved) {
        synchronized (CloudStore.class) {
            int ret = LeCam.checkCamera(token, srcId);
            if (ret != CloudStore.OK) {
                return ret;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            if (device.owner != CloudStore.byToken(token)) {
                return LeCam.fail(CloudStore.ERR_FORBIDDEN, "camera is not the account's");
            }
            for (int path : paths) {
                if (path != PATH_FISHEYE_INSTALL_POS) {
                    return LeCam.notFound("unknown setting path " + path);
                }
            }
            device.installPos = profile.iFisheyeInstallPos;
            return LeCam.ok();
        }
    }

    /** Saves the settings of a scene: the app makes no call that creates a scene, so none exists. */
    public static int SceneSaveSettingByPahts(String sceneId, String token, int[] paths,
            Profile profile) {
        synchronized (CloudStore.class) {
            return CloudStore.byToken(token) == null ? LeCam.invalidToken()
                    : LeCam.notFound("no such scene");
        }
    }

    /**
     * Asks the cloud to reboot a camera: no camera is connected to this cloud, so the request
     * cannot be delivered.
     *
     * @return {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_NOT_FOUND} or
     *         {@link CloudStore#ERR_UNREACHABLE}
     */
    public static int RebootDevice(String srcId, String token) {
        synchronized (CloudStore.class) {
            int ret = LeCam.checkCamera(token, srcId);
            return ret != CloudStore.OK ? ret
                    : LeCam.fail(CloudStore.ERR_UNREACHABLE, "camera is not connected");
        }
    }
}
