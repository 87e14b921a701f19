/*
 * Implemented by code that waits for the saved device list. A single call delivers both the
 * outcome of the read and the list.
 */
package com.arcsoft.privarex.discovery;

import java.util.List;

/**
 * Receives the cameras of the account's saved device list (devices.xml) once it is read: ok is
 * false when the list could not be had.
 */
public interface IDeviceListReadyCallback {
	void onDeviceListReady(boolean ok, List<DeviceItem> devices);
}
