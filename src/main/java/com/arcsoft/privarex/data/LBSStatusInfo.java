package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable location status for a device. deviceId and statusCode have setters but no getters
 * here.
 */
public class LBSStatusInfo implements Parcelable {
	
	String deviceId;
	
	String status;
	
	String location;
	
	String updateTime;
	
	int statusCode;
	
	boolean online;

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the online
	 */
	public boolean isOnline() {
		return online;
	}

	/**
	 * @param online the online to set
	 */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public static final Parcelable.Creator<LBSStatusInfo> CREATOR = new LBSStatusInfo$ParcelCreator();

	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match LBSStatusInfo$ParcelCreator.readFromParcel. The boolean is written as a one-element
	 * array because Parcel has no direct boolean write used here.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceId);
		dest.writeString(status);
		dest.writeString(location);
		dest.writeString(updateTime);
		dest.writeInt(statusCode);
		// The array wrapper is read back into a boolean[1], so the length must stay 1 on both
		// sides.
		dest.writeBooleanArray(new boolean[]{online});
	}
}
