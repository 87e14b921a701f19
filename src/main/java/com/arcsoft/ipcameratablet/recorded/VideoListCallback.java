package com.arcsoft.ipcameratablet.recorded;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/**
 * Receives a camera's recording plans from {@link VideoListLoader}, on the loader's thread.
 */
public interface VideoListCallback {
    /**
     * @param success whether the plans on sale could be read
     * @param deviceInfo the camera as the server knows it, or null
     * @param current the plan the camera has now, or null
     * @param plans the plans on sale for the camera, or null
     */
    void onResult(boolean success, DeviceInfo deviceInfo, ServicePurInfo current, List<ServicePurInfo> plans);
}
