/*
 * Carries one motion region between Android components as a Parcelable and turns it into the
 * settings profile's form. The Parcel methods and CREATOR must read and write fields in the same
 * order. toSettingRegion is the only place the byte status becomes a boolean.
 */
package com.arcsoft.privarex.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.esd.SETTING_MotionRegionInfo;

/**
 * One motion detection region of a camera (sent with 1793/56): its id, edges, sensitivity and
 * status, 1 when enabled.
 */
public class MotionRegionInfo implements Parcelable {

    /**
     * Has no getter; it leaves this object only through toSettingRegion and the parcel.
     */
    private final int id;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int sensitivity;
    private final byte status;

    public MotionRegionInfo(int id, int left, int top, int right, int bottom, int sensitivity, byte status) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.sensitivity = sensitivity;
        this.status = status;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * The region as the camera settings profile holds it.
     */
    public SETTING_MotionRegionInfo toSettingRegion() {
        SETTING_MotionRegionInfo region = new SETTING_MotionRegionInfo();
        region.ID = id;
        region.left = left;
        region.top = top;
        region.right = right;
        region.bottom = bottom;
        region.sensitivity = sensitivity;
        // Only exactly 1 counts as enabled, so a status of 0, 2 or -1 all give enable false.
        region.enable = status == 1;
        return region;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so it reports no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, left, top, right, bottom, sensitivity, then status; createFromParcel reads in
        // this same order, so adding a field means changing both places together.
        dest.writeInt(id);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(sensitivity);
        dest.writeByte(status);
    }

    public static final Parcelable.Creator<MotionRegionInfo> CREATOR = new Parcelable.Creator<MotionRegionInfo>() {
        @Override
        public MotionRegionInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the seven reads run in the constructor's
            // parameter order, which matches the write order in writeToParcel.
            return new MotionRegionInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readByte());
        }

        @Override
        public MotionRegionInfo[] newArray(int size) {
            return new MotionRegionInfo[size];
        }
    };
}
