/*
 * One device in the search list: it holds name, address, model and uid, plus a thumbnail whose
 * state stays 1 until a non-null bitmap is set, after which it is 0.
 */
package com.arcsoft.ipcameratablet;

import android.graphics.Bitmap;

public class DeviceItem {

	String name;
	String address;
	private Bitmap thumbnail;
	private int thumbnailState ;
	private String model;
	String uid;
	final SearchDeviceTabletActivity owner;

	public DeviceItem(SearchDeviceTabletActivity activity, String address, String name, String model, String uid) {
		this.owner = activity;
		thumbnailState = 1;
		this.address = address;
		this.name = name;
		this.model = model;
		this.uid = uid;
	}

	/**
	 * Replaces the name only when one already exists; a null name stays null.
	 */
	public void setName(String name) {
		if (this.name != null)
			this.name = name;
	}

	public String getName() {
		
		// A null or empty name is shown as "Device".
		return name == null || name.isEmpty() ? "Device" : name;
	}

	public String getAddress() {
		return address;
	}

	public void setThumbnail(Bitmap thumb) {
		if (thumb != null) {
			thumbnail = thumb;
			thumbnailState = 0;
		}
	}

	public Bitmap getThumbnail() {
		// Falls back to the owning activity's placeholder bitmap until a thumbnail arrives.
		return thumbnail == null ? owner.placeholderBitmap : thumbnail;
	}

	public int getThumbnailState() {
		return thumbnailState;
	}

	public String getModel() {
		return model;
	}

	public String getUid() {
		return uid;
	}
}
