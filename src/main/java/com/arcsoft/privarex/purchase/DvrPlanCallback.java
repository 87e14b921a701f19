/*
 * Receives the DeviceInfo, possibly null, that DvrPlanChecker ends its polling with.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.DeviceInfo;

/**
 * Receives the device info found by DvrPlanChecker.
 */
public interface DvrPlanCallback {
    public void onDeviceInfo(DeviceInfo info);
}
