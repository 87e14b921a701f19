/*
 * Receives the id and name of the device picked in DeviceSelectDialog.
 */
package com.arcsoft.privarex;

public interface DeviceSelectListener {
	public void onDeviceSelected(String devId, String devName);
}
