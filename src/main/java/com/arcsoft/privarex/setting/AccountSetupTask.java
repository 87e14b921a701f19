/*
 * Wraps one DeviceSettingSession call. start passes the password, wrapped as a StringPacket under
 * the password setting class, to sendInBackground, together with a 30-second timeout and the
 * intent to broadcast. Each call to start sends the password again.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.p2p.P2PWrapper;

/**
 * Sets the password of a camera that has none, over P2P. The result goes out as the broadcast
 * com.talmera.aws.SetDeviceInfo with the camera's src and ConfigResult.
 */
public class AccountSetupTask {

    /**
     * A number of seconds, passed as is to sendInBackground.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final Context context;
    private final P2PWrapper p2pWrapper;
    private final String srcId;
    private final String devicePassword;

    public AccountSetupTask(Context context, P2PWrapper p2pWrapper, String srcId, String devicePassword) {
        this.context = context;
        this.p2pWrapper = p2pWrapper;
        this.srcId = srcId;
        this.devicePassword = devicePassword;
    }

    public void start() {
        DeviceSettingSession.sendInBackground(context, p2pWrapper, srcId, TIMEOUT_SECONDS,
                new Intent("com.talmera.aws.SetDeviceInfo"),
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_PASSWORD,
                        new StringPacket(devicePassword)));
    }
}
