/*
 * Keeps a camera's latest firmware check result: update copies a successful CheckCameraRet in,
 * hasNewVersion and isPending read the offer from updateType and the download URL, and
 * markCompleted clears the offer after an install while the versions stay. Being Parcelable, the
 * object carries the same fields between components in a fixed order.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.CheckCameraRet;

/**
 * A camera's firmware state from the last update check: the firmware version it reported, the
 * embedded app version, and the package of an offered update.
 */
public class CameraUpdateInfo implements Parcelable {
    /**
     * Strings start empty rather than null, so before any successful check the getters return "".
     */
    private String firmwareVersion = "";
    private String appVersion = "";
    private String downloadUrl = "";
    private String checksum = "";
    private String modelName = "";
    private int fileSize;
    /** 0 no update, 1 optional, 2 forced. */
    private int updateType;
    private boolean needsActivation;

    public CameraUpdateInfo() {
    }

    /**
     * Takes the result of an update check; a failed check keeps the earlier state.
     */
    public void update(CheckCameraRet ret) {
        // Any non-zero iFailFlag leaves every field as it was, so a failed check after a good one
        // still shows the earlier offer.
        if (ret.iFailFlag != 0) {
            return;
        }
        firmwareVersion = ret.sVersion;
        appVersion = ret.sAppVersion;
        downloadUrl = ret.sUrl;
        checksum = ret.sChecksum;
        modelName = ret.sModel;
        fileSize = ret.iFileSize;
        updateType = ret.iUpdateType;
        // Only the value 1 counts as needing activation; any other value reads as false.
        needsActivation = ret.iNeedActive == 1;
    }

    public boolean hasNewVersion() {
        // Both parts are needed: a type of 1 or 2 with a null or empty URL offers nothing, and
        // type 0 offers nothing whatever the URL.
        return (updateType == 1 || updateType == 2) && downloadUrl != null && downloadUrl.length() > 0;
    }

    /**
     * True when the offered update is forced.
     */
    public boolean isPending() {
        return hasNewVersion() && updateType == 2;
    }

    public boolean needsActivation() {
        return needsActivation;
    }

    /**
     * The update was installed: nothing is offered any more.
     */
    public void markCompleted() {
        // Clearing the type makes hasNewVersion and isPending false; the URL and versions are left
        // as they were.
        updateType = 0;
        needsActivation = false;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getModelName() {
        return modelName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getUpdateType() {
        return updateType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field for field; the boolean travels as the
        // int 1 or 0.
        dest.writeString(firmwareVersion);
        dest.writeString(appVersion);
        dest.writeString(downloadUrl);
        dest.writeString(checksum);
        dest.writeString(modelName);
        dest.writeInt(fileSize);
        dest.writeInt(updateType);
        dest.writeInt(needsActivation ? 1 : 0);
    }

    public static final Creator<CameraUpdateInfo> CREATOR = new Creator<CameraUpdateInfo>() {
        @Override
        public CameraUpdateInfo createFromParcel(Parcel in) {
            CameraUpdateInfo info = new CameraUpdateInfo();
            info.firmwareVersion = in.readString();
            info.appVersion = in.readString();
            info.downloadUrl = in.readString();
            info.checksum = in.readString();
            info.modelName = in.readString();
            info.fileSize = in.readInt();
            info.updateType = in.readInt();
            info.needsActivation = in.readInt() == 1;
            return info;
        }

        @Override
        public CameraUpdateInfo[] newArray(int size) {
            return new CameraUpdateInfo[size];
        }
    };
}
