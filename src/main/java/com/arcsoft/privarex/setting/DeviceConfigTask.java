/*
 * Builds the three settings a new camera needs from the values given to the constructor and hands
 * them to DeviceSettingSession.sendInBackground. start returns at once and reports nothing itself;
 * the outcome arrives later only as the broadcast. The object holds no session state, so each
 * start call opens its own thread and P2P session and sends everything again.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.p2p.P2PWrapper;

/**
 * Sets up a camera that has no password yet, over one P2P session: its new password, the cloud
 * account it is to belong to and where it keeps its recordings (storage name and host), in that
 * order, stopping at the first the camera does not take. The result goes out as the broadcast
 * com.talmera.aws.SetDeviceInfo with the camera's src and ConfigResult.
 */
public class DeviceConfigTask {

    private final Context context;
    private final P2PWrapper p2pWrapper;
    private final String srcId;
    private final String devicePassword;
    private final String cloudUsername;
    private final String cloudPassword;
    private final String storageName;
    private final String storageHost;
    /**
     * Passed through unchanged, so the same limit applies to the connect and to each wait for a
     * setting's answer.
     */
    private final int timeoutSeconds;

    public DeviceConfigTask(Context context, P2PWrapper p2pWrapper, String srcId, String devicePassword,
            String cloudUsername, String cloudPassword, String storageName, String storageHost,
            int timeoutSeconds) {
        this.context = context;
        this.p2pWrapper = p2pWrapper;
        this.srcId = srcId;
        this.devicePassword = devicePassword;
        this.cloudUsername = cloudUsername;
        this.cloudPassword = cloudPassword;
        this.storageName = storageName;
        this.storageHost = storageHost;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void start() {
        // The order of the Setting arguments is the order they are sent, so a camera that refuses
        // the password never receives the account or storage settings. The account and the storage
        // each go as two separate string packets under one class.
        DeviceSettingSession.sendInBackground(context, p2pWrapper, srcId, timeoutSeconds,
                new Intent("com.talmera.aws.SetDeviceInfo"),
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_PASSWORD,
                        new StringPacket(devicePassword)),
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_ACCOUNT,
                        new StringPacket(cloudUsername), new StringPacket(cloudPassword)),
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_RECORD_DEVICE,
                        new StringPacket(storageName), new StringPacket(storageHost)));
    }
}
