package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.privarex.xmpp.CameraStandIn;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Setting}, the camera settings calls of the native
 * device and service SDK (libESD), which cannot run here. It answers from the in-memory
 * {@link CloudStore}: the cloud's record of a camera's settings holds what the app saved there,
 * what the camera reported after the app set it there and what it reported of itself when it
 * joined, otherwise the defaults of a camera that has reported nothing. Nothing goes over the
 * network.
 */
public class Setting {

    /** The setting path of the fisheye install position. */
    private static final int PATH_FISHEYE_INSTALL_POS = 59;
    /** The setting path of a scene's defence. */
    private static final int PATH_SCENE_DEFENSE = 58;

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
            supportAll(profile.cSupport);
            applyReported(profile, device.settings);
            // The card is as the camera reported it when it joined (1 none, 2 faulty, 3 working),
            // and so are its timed-snapshot levels, with its support values.
            profile.cSDCard.status = device.sdCard;
            try {
                profile.sImageTimingLevels = new JSONObject(device.supportValues).optString("imageTimingLevels");
            } catch (JSONException none) {
                // A camera that reported no support values has no levels.
            }
            return profile;
        }
    }

    /**
     * The camera at the end of the app's commands (the XMPP camera stand-in) takes every setting
     * the app sends it and answers from what it took, so the cloud reports each setting as
     * supported. The HD support key names no "auto" level: HD video is on or off.
     */
    private static void supportAll(Support support) {
        for (SupportItem item : new SupportItem[] {support.status, support.cameraImageRotate,
                support.HDVideo, support.videoQuality, support.nightVision, support.antiFlicker,
                support.motionSensitivity, support.soundSensitivity, support.m_motionRegions}) {
            item.support = true;
        }
        support.title = true;
        support.timeZone = true;
        support.wifiNetWork = true;
        support.deviceId = true;
        support.macAddress = true;
        support.m_nightVisionSensitivity = true;
        support.cameraSound = true;
        support.backgroundAudioStreaming = true;
        support.statusLight = true;
        support.alarmBuzz = true;
        support.deviceLensPTZ = true;
        support.sdCard = true;
        support.m_scheduleTurnOff = true;
        support.sendAlerts = true;
        support.phoneNotification = true;
        support.notificationInterval = true;
        support.motionDetection = true;
        support.soundDetection = true;
        support.faceDetection = true;
        support.cloudRecord = true;
        support.m_scheduleCloudRecord = true;
        support.DVRPlan = true;
    }

    /**
     * The settings the camera reported, by "command/sub-command" of the command that set them, in
     * the profile's fields: the name (1793/1, or 1824/2 during set-up), the Wi-Fi network joined
     * (1793/17), the time zone (1793/18,
     * 1824/1), on or off (1815: 1 on, 4 off), status light (1793/19), night vision (21) and its
     * sensitivity (73: a level, or the light levels to turn it on and off), rotation
     * (23), HD video (30), sound (37: 1 on), video quality (57: levels 1 to 3 are Low, Medium and
     * High), cloud recording (64), anti-flicker (36: 50 or 60 Hz), the motion and sound
     * sensitivities (15, 29), the lens position to return to (96), the record mode (97), and the
     * alerts: motion (2), sound (28), face (66), phone notification (-4095) and the interval
     * between them (67), timed snapshots (16711681 the level, 16711682 on or off); and
     * the schedules: turn off (26), no alerts (35), mute (55) and cloud recording (65).
     */
    private static void applyReported(Profile profile, Map<String, Object> settings) {
        String title = text(settings.get("1793/1"), text(settings.get("1824/2"), null));
        if (title != null) {
            profile.sTitle = title;
        }
        profile.sWifiNetWork = text(settings.get("1793/17"), profile.sWifiNetWork);
        String timeZone = text(settings.get("1793/18"), text(settings.get("1824/1"), null));
        if (timeZone != null) {
            profile.sTimeZone = timeZone;
        }
        profile.iStatus = number(settings.get("1815/-1"), 1);
        profile.bStatusLight = number(settings.get("1793/19"), 0) == 1;
        profile.iNightVision = number(settings.get("1793/21"), profile.iNightVision);
        Object sensitivity = settings.get("1793/73");
        if (sensitivity instanceof int[] && ((int[]) sensitivity).length == 1) {
            profile.iNightVisionSensitivity_Level = ((int[]) sensitivity)[0];
        } else if (sensitivity instanceof int[] && ((int[]) sensitivity).length == 2) {
            profile.iNightVisionSensitivity_Open = ((int[]) sensitivity)[0];
            profile.iNightVisionSensitivity_Close = ((int[]) sensitivity)[1];
        }
        profile.iCameraImageRotate = number(settings.get("1793/23"), profile.iCameraImageRotate);
        profile.iHDVideo = number(settings.get("1793/30"), profile.iHDVideo);
        profile.iVolumeMute = number(settings.get("1793/37"), profile.iVolumeMute);
        int quality = number(settings.get("1793/57"), 0);
        if (quality >= 1 && quality <= 3) {
            profile.sVideoQuality = new String[] {"Low", "Medium", "High"}[quality - 1];
        }
        profile.iCloudRecord = number(settings.get("1793/64"), profile.iCloudRecord);
        profile.iAntiFlicker = number(settings.get("1793/36"), profile.iAntiFlicker);
        profile.iMotionSensitivity = number(settings.get("1793/15"), profile.iMotionSensitivity);
        profile.iSoundSensitivity = number(settings.get("1793/29"), profile.iSoundSensitivity);
        profile.bMotionDetection = number(settings.get("1793/2"), 0) == 1;
        profile.bSoundDetection = number(settings.get("1793/28"), 0) == 1;
        profile.bFaceDetection = number(settings.get("1793/66"), 0) == 1;
        profile.bPhoneNotification = number(settings.get("1793/-4095"), 0) == 1;
        profile.iNotificationInterval = number(settings.get("1793/67"), profile.iNotificationInterval);
        profile.sImageTimingLevel = text(settings.get("1793/16711681"), profile.sImageTimingLevel);
        profile.bImage = number(settings.get("1793/16711682"), 0) == 1;
        Object lens = settings.get("1793/96");
        if (lens instanceof SETTING_DeviceLensPTZ) {
            SETTING_DeviceLensPTZ saved = (SETTING_DeviceLensPTZ) lens;
            profile.cDeviceLensPTZ.pan = saved.pan;
            profile.cDeviceLensPTZ.tilt = saved.tilt;
            profile.cDeviceLensPTZ.zoom = saved.zoom;
            profile.cDeviceLensPTZ.status = saved.status;
            profile.cDeviceLensPTZ.time = saved.time;
        }
        // The card records in the mode last set on the camera (97: 1 none, 2 events, 3
        // continuous; 0 while never set).
        profile.cSDCard = new SdCard();
        profile.cSDCard.recordModel = number(settings.get("1793/97"), 0);
        profile.cScheduleTurnOff = schedules(settings, "1793/26", profile.cScheduleTurnOff);
        profile.cScheduleNotSendAlerts = schedules(settings, "1793/35", profile.cScheduleNotSendAlerts);
        profile.cScheduleMute = schedules(settings, "1793/55", profile.cScheduleMute);
        profile.cScheduleCloudRecord = schedules(settings, "1793/65", profile.cScheduleCloudRecord);
    }

    /** A schedule the camera reported under key (an empty list clears it), else absent. */
    private static Schedules schedules(Map<String, Object> settings, String key, Schedules absent) {
        if (!settings.containsKey(key)) {
            return absent;
        }
        Schedules schedules = new Schedules();
        Object entries = settings.get(key);
        schedules.valueList = entries instanceof ValueInfo[] ? (ValueInfo[]) entries : new ValueInfo[0];
        return schedules;
    }

    private static String text(Object value, String absent) {
        return value != null ? value.toString() : absent;
    }

    /** An Integer as it stands, a Boolean as 1 or 0; absent for anything else. */
    static int number(Object value, int absent) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return absent;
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

    /**
     * Saves the settings that paths name from profile to one of the token's account's scenes (see
     * {@link BackOffice#addScene}). Only the path the app saves this way is known (58, the
     * scene's defence); any other path refuses the whole save.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN} or {@link CloudStore#ERR_NOT_FOUND}
     *         (unknown scene or path)
     */
    public static int SceneSaveSettingByPahts(String sceneId, String token, int[] paths,
            Profile profile) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                return LeCam.invalidToken();
            }
            BackOffice.Scene scene = BackOffice.scenes(account).get(sceneId);
            if (scene == null) {
                return LeCam.notFound("no such scene");
            }
            for (int path : paths) {
                if (path != PATH_SCENE_DEFENSE) {
                    return LeCam.notFound("unknown setting path " + path);
                }
            }
            scene.defense = profile.bDefense;
            return LeCam.ok();
        }
    }

    /** How long a camera takes to reboot, in ms. */
    private static final long REBOOT_MS = 20000;

    /**
     * Asks the cloud to reboot a camera: a connected camera drops off the cloud and connects
     * again {@link #REBOOT_MS} later; to one that is not connected the request cannot be delivered.
     *
     * @return 0, {@link CloudStore#ERR_INVALID_TOKEN}, {@link CloudStore#ERR_NOT_FOUND} or
     *         {@link CloudStore#ERR_UNREACHABLE}
     */
    public static int RebootDevice(String srcId, String token) {
        synchronized (CloudStore.class) {
            int ret = LeCam.checkCamera(token, srcId);
            if (ret != CloudStore.OK) {
                return ret;
            }
            final CloudStore.Device device = CloudStore.device(srcId);
            if (!device.online) {
                return LeCam.fail(CloudStore.ERR_UNREACHABLE, "camera is not connected");
            }
            CameraStandIn.setOnline(device.srcId, false);
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraStandIn.setOnline(device.srcId, true);
                }
            }, REBOOT_MS);
            return LeCam.ok();
        }
    }
}
