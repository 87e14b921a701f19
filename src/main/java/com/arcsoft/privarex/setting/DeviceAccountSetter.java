/*
 * Holds the camera's src id and the credentials. execute() passes them as one account-class
 * Setting of two StringPackets to DeviceSettingSession.sendInBackground, together with a 30-second
 * limit and the intent that carries the result. Each call to execute starts a new send, and
 * nothing here waits for or reads the result.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.p2p.P2PWrapper;

/**
 * Gives a camera over P2P the cloud account it is to belong to (user name and password). The
 * result goes out as the broadcast com.talmera.aws.SetAccountInfo with the camera's src and
 * ConfigResult.
 */
public class DeviceAccountSetter {

    /**
     * Passed to the session as its time limit, in seconds as the name states.
     */
    private static final int TIMEOUT_SECONDS = 30;

    private final Context context;
    private final P2PWrapper p2pWrapper;
    private final String srcId;
    private final String username;
    private final String password;

    public DeviceAccountSetter(Context context, P2PWrapper p2pWrapper, String srcId, String username,
            String password) {
        this.context = context;
        this.p2pWrapper = p2pWrapper;
        this.srcId = srcId;
        this.username = username;
        this.password = password;
    }

    public void execute() {
        DeviceSettingSession.sendInBackground(context, p2pWrapper, srcId, TIMEOUT_SECONDS,
                new Intent("com.talmera.aws.SetAccountInfo"),
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_ACCOUNT,
                        new StringPacket(username), new StringPacket(password)));
    }
}
