/*
 * Builds the result broadcast with the storage name sent, then hands it to
 * DeviceSettingSession.sendInBackground together with a record-device setting. The session does
 * the P2P exchange with srcId within timeoutSeconds. The setting carries two string packets, name
 * first and host second.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.p2p.P2PWrapper;

/**
 * Tells a camera over P2P where to keep its recordings: a storage name ("ArcSoftCloud" for the
 * cloud, "" for none, or a NAS) and its host. The result goes out as the broadcast
 * com.talmera.aws.SetRecordDevice with the camera's src, ConfigResult and the
 * StorageDestination sent.
 */
public class SetRecordDeviceTask {

    private final Context context;
    private final P2PWrapper p2pWrapper;
    private final String srcId;
    private final String storageName;
    private final String storageHost;
    private final int timeoutSeconds;

    public SetRecordDeviceTask(Context context, P2PWrapper p2pWrapper, String srcId, String storageName,
            String storageHost, int timeoutSeconds) {
        this.context = context;
        this.p2pWrapper = p2pWrapper;
        this.srcId = srcId;
        this.storageName = storageName;
        this.storageHost = storageHost;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void start() {
        Intent result = new Intent("com.talmera.aws.SetRecordDevice");
        // Only the storage name is added to the result here. The host goes out in the second
        // packet but is not echoed in the broadcast.
        result.putExtra("com.talmera.aws.StorageDestination", storageName);
        DeviceSettingSession.sendInBackground(context, p2pWrapper, srcId, timeoutSeconds, result,
                new DeviceSettingSession.Setting(DeviceSettingSession.CLASS_RECORD_DEVICE,
                        new StringPacket(storageName), new StringPacket(storageHost)));
    }
}
