/*
 * Declares the state and queries every camera-list device shares; the fields are protected so
 * subclasses read and write them directly, while the list code goes only through the abstract
 * methods.
 */
package com.arcsoft.privarex.data;

/**
 * Base of a device in the camera list: its source id, name, online state, device status and share
 * id, and the questions the list asks of every device. CameraInfo is the device the app uses.
 */
public abstract class DeviceBase {
    protected String srcId;

    protected String name;

    protected boolean online;

    /**
     * 1 online, 3 upgrading, 5 paused, as CameraInfo reads it.
     */
    protected int deviceStatus;

    protected String shareId;

    public abstract String getSrcId();

    public abstract String getDisplayName();

    public abstract String getShareId();

    public abstract String getTimeZone();

    public abstract void setOnline(boolean isOnline);

    /**
     * Abstract, so each subclass decides how online and reachable combine into one answer.
     */
    public abstract boolean isOnlineOrReachable();

    public abstract boolean isStatusOnline();

    public abstract boolean hasFirmwareUpdate();

    public abstract boolean hasPendingUpdate();

    public abstract boolean isVirtualDevice();
}
