/*
 * Fetches a camera's purchase data away from the calling thread. start() runs three
 * PurchaseManager reads in order: the device record by did, then the current plan for that
 * record's service id, then the plans on sale for the source. All three go to the callback from
 * this thread, so the callback must move any UI work to the main thread itself.
 */
package com.arcsoft.ipcameratablet.recorded;

import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Arrays;

/**
 * Reads, on its own thread, what a camera needs to buy a recording plan: its device record, the
 * plan it has now and the plans on sale for it. The result goes to the callback on this thread.
 */
public class VideoListLoader extends Thread {
    private final String srcId;
    private final String deviceId;
    private final VideoListCallback callback;

    /**
     * @param srcId the camera's source id
     * @param deviceId the camera's device id (did)
     */
    public VideoListLoader(String srcId, String deviceId, VideoListCallback callback) {
        super("VideoListLoader");
        this.srcId = srcId;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    @Override
    public void run() {
        DeviceInfo deviceInfo = PurchaseManager.getDeviceInfoByDid(deviceId, true);
        // Skipped when no device record comes back, so current is then null as well.
        ServicePurInfo current = deviceInfo == null ? null
                : PurchaseManager.getPurchaseInfoByServiceId(srcId, deviceInfo.iServiceID);
        ServicePurInfo[] plans = PurchaseManager.getPurchaseInfoList(srcId, true);
        // success depends only on the plan list, so a missing device record or current plan still
        // reports success.
        callback.onResult(plans != null, deviceInfo, current, plans == null ? null : Arrays.asList(plans));
    }
}
