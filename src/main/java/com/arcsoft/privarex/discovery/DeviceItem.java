/*
 * Holds what the discovery screen shows for one device: its id, name, two payload strings and a QR
 * bitmap. Until a non-null bitmap is set, qrState stays 1 and getQrBitmap falls back to the owning
 * activity's loadingBitmap; setting one switches qrState to 0.
 */
package com.arcsoft.privarex.discovery;

import android.graphics.Bitmap;

public class DeviceItem {
	
	String deviceId;
	String deviceName;
	private Bitmap qrBitmap;
	private int qrState;
	private String lanContent;
	String cloudContent;
	final SearchDeviceActivity activity;
	
	public DeviceItem(SearchDeviceActivity activity, String deviceId, String deviceName, String lanContent, String cloudContent) {
		this.activity = activity;
		this.qrState = 1;
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.lanContent = lanContent;
		this.cloudContent = cloudContent;
	}

	public void setDeviceName(String deviceName) {
		if(this.deviceName != null) {
			this.deviceName = deviceName;
		}
	}
	
	public String getDeviceName() {
		if(deviceName == null || deviceName.isEmpty()) {
			return "Device";	// default device name
		}
		return deviceName;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * A null bitmap is ignored, so the item keeps its loading state and placeholder image.
	 */
	public void setQrBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			qrBitmap = bitmap;
			qrState = 0;
		}
	}
	
	public Bitmap getQrBitmap() {
		if(qrBitmap != null) {
			return qrBitmap;
		}
		return activity.loadingBitmap;
	}
	
	public int getQrState() {
		return qrState;
	}
	
	public String getLanContent() {
		return lanContent;
	}
	
	public String getCloudContent() {
		return cloudContent;
	}
	
}
