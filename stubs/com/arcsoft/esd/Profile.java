package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Profile} struct (device and service SDK, native
 * libESD). The settings of a camera. Its support, lens and buzzer parts are embedded, so they are
 * never null; the schedules, motion regions and SD card are absent (null) until the camera reports
 * them.
 */
public class Profile {
    public String sDeviceId = "";
    public String sTitle = "";
    public String sMacAddress = "";
    public String sTimeZone = "";
    public String sWifiNetWork = "";
    public int iStatus;
    public boolean bDefense;
    public Support cSupport = new Support();
    public String sVideoQuality = "";
    public int iHDVideo;
    public int iCameraImageRotate;
    public int iMagicZoom_Ratio;
    public int iAntiFlicker;
    public int iFisheyeInstallPos;
    public int iNightVision;
    public int iNightVisionSensitivity_Open;
    public int iNightVisionSensitivity_Close;
    public int iNightVisionSensitivity_Level;
    public int iVolumeMute;
    public boolean bBackgroundAudioStreaming;
    public boolean bStatusLight;
    public SETTING_AlarmBuzz cAlarmBuzz = new SETTING_AlarmBuzz();
    public SETTING_DeviceLensPTZ cDeviceLensPTZ = new SETTING_DeviceLensPTZ();
    public boolean bImage;
    public String sImageTimingLevel = "";
    public String sImageTimingLevels = "";
    public boolean bMotionDetection;
    public boolean bSoundDetection;
    public boolean bFaceDetection;
    public boolean bPhoneNotification;
    public int iMotionSensitivity;
    public int iMotionSensLevel;
    public int iSoundSensitivity;
    public int iSoundSensLevel;
    public int iNotificationInterval;
    public SETTING_MotionRegions cMotionRegions;
    public int iCloudRecord;
    public SdCard cSDCard;
    public Schedules cScheduleTurnOff;
    public Schedules cScheduleNotSendAlerts;
    public Schedules cScheduleMute;
    public Schedules cScheduleCloudRecord;
}
