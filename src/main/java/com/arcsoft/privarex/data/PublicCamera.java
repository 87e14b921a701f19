/*
 * Wraps one entry of the server's share list as a DeviceBase, so the camera list and the player
 * can handle it like an owned camera. fromShareDevice creates it, and updateFrom refreshes the
 * server fields from a later list while the bitmap and loading flag stay as they are. Overrides
 * answer device questions with fixed values where a shared camera has no data. Whether it is
 * online comes from two sources: the inherited online flag, set through setOnline, and a live
 * check of the peer connection.
 */
package com.arcsoft.privarex.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.TimeZone;

/**
 * A public (shared) camera from the server's share list: its id, name and share id, and the
 * thumbnail the app downloads for it. It is a device of the camera list like CameraInfo, so the
 * public player shows either one.
 */
public class PublicCamera extends DeviceBase {
    /** True while the share is valid (the server reported no error for it). */
    private boolean turnedOn;
    private String thumbnailUrl;
    /**
     * In-memory bitmap and a loading flag, both stored here for the caller that downloads the
     * thumbnail; this class only holds them.
     */
    private Bitmap thumbnail;
    private boolean thumbnailLoading;

    /**
     * Returns the camera of one share entry, or null for a null entry.
     */
    public static PublicCamera fromShareDevice(ShareDeviceInfo info) {
        if (info == null) {
            return null;
        }
        PublicCamera camera = new PublicCamera();
        camera.srcId = info.deviceId;
        camera.name = info.deviceName;
        camera.shareId = info.shareId;
        // Only errorCode 0 marks the share valid; for example, errorCode 3 gives turnedOn false.
        camera.turnedOn = info.errorCode == 0;
        return camera;
    }

    /**
     * Takes the server fields of another entry for the same camera; the local thumbnail is kept.
     */
    public void updateFrom(PublicCamera other) {
        // srcId is not copied, so the object keeps its identity while the other fields follow the
        // newer entry.
        name = other.name;
        shareId = other.shareId;
        turnedOn = other.turnedOn;
        // A null address on the newer entry keeps the current one, so a refresh never clears an
        // address already held.
        if (other.thumbnailUrl != null) {
            thumbnailUrl = other.thumbnailUrl;
        }
    }

    @Override
    public String getSrcId() {
        return srcId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getShareId() {
        return shareId;
    }

    public boolean isTurnedOn() {
        return turnedOn;
    }

    public boolean isOnline() {
        // Asks PeerManager on every call and does not use the stored online flag.
        return PeerManager.isConnected(srcId);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * The share list gives no zone for a public camera, so its times are shown in the phone's zone.
     */
    @Override
    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    @Override
    public void setOnline(boolean isOnline) {
        online = isOnline;
    }

    @Override
    public boolean isOnlineOrReachable() {
        // True when either source says yes. Example: online is false but a peer connection exists,
        // so the result is true.
        return online || isOnline();
    }

    /**
     * A public camera counts as switched on while its share is valid.
     */
    @Override
    public boolean isStatusOnline() {
        return turnedOn;
    }

    /**
     * A public camera is someone else's, so the viewer is never offered a firmware update for it.
     */
    @Override
    public boolean hasFirmwareUpdate() {
        return false;
    }

    @Override
    public boolean hasPendingUpdate() {
        return false;
    }

    @Override
    public boolean isVirtualDevice() {
        return false;
    }

    /**
     * The address of the camera's latest picture; null while the server has given none.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailPath(Context context) {
        // The path depends only on the context and srcId.
        return DeviceUtils.getThumbnailPath(context, srcId);
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isThumbnailLoading() {
        return thumbnailLoading;
    }

    public void setThumbnailLoading(boolean thumbnailLoading) {
        this.thumbnailLoading = thumbnailLoading;
    }
}
