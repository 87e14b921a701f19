/*
 * Callbacks a discovery scan uses to report devices, NAS units, thumbnails and timeout.
 */
package com.arcsoft.privarex.discovery;

public interface DiscoveryListener {
	public void onDeviceFound(DeviceInfoMessage deviceInfo);
	public void onNasFound(DeviceInfoMessage nasInfo);
	public void onThumbReady(String macId, String thumbPath);
	public void onScanTimeout();
}
