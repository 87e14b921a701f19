/*
 * Single-method callback of VipManagementTask; it gets the code and the task's own param object.
 */
package com.arcsoft.privarex.account;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * Receives the cloud's result code for a VIP number request, with the VIP state it filled.
 */
public interface VipManagementCallback {
    void onVipResult(int resultCode, CoreCloudDef.CoreVipManagementParam param);
}
