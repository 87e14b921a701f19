package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.Support} struct (device and service SDK, native
 * libESD). Which settings a camera supports; the nested items are embedded, so they are never null.
 */
public class Support {
    public SupportItem status = new SupportItem();
    public boolean title;
    public boolean timeZone;
    public boolean wifiNetWork;
    public boolean deviceId;
    public boolean macAddress;
    public SupportItem cameraImageRotate = new SupportItem();
    public SupportItem HDVideo = new SupportItem();
    public SupportItem videoQuality = new SupportItem();
    public SupportItem nightVision = new SupportItem();
    public boolean m_nightVisionSensitivity;
    public SupportItem antiFlicker = new SupportItem();
    public boolean cameraSound;
    public boolean backgroundAudioStreaming;
    public boolean statusLight;
    public boolean alarmBuzz;
    public boolean deviceLensPTZ;
    public boolean sdCard;
    public boolean m_scheduleTurnOff;
    public boolean sendAlerts;
    public boolean phoneNotification;
    public boolean notificationInterval;
    public boolean motionDetection;
    public boolean soundDetection;
    public boolean faceDetection;
    public SupportItem motionSensitivity = new SupportItem();
    public SupportItem soundSensitivity = new SupportItem();
    public SupportItem m_motionRegions = new SupportItem();
    public boolean cloudRecord;
    public boolean m_scheduleCloudRecord;
    public boolean DVRPlan;
    /**
     * Whether the camera's plan lets its settings be changed while it is offline; the cloud fills
     * it from the plan, and no plan is paid here, so it stays false.
     */
    public boolean offlineConfig;
}
