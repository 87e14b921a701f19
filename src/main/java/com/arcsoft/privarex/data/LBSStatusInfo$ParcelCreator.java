/*
 * Rebuilds LBSStatusInfo objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray only pass the raw interface's Object results through to the typed
 * helpers.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for LBSStatusInfo.
 */
final class LBSStatusInfo$ParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newLBSStatusArray(size);
    }

    /**
     * Reads four strings, an int, and then a one-element boolean array, in the same order as
     * LBSStatusInfo.writeToParcel.
     */
    public LBSStatusInfo readFromParcel(Parcel source)
    {
        LBSStatusInfo wifiInfo = new LBSStatusInfo();
        wifiInfo.deviceId = source.readString();
        wifiInfo.status = source.readString();
        wifiInfo.location = source.readString();
        wifiInfo.updateTime = source.readString();
        // The int sits between the strings and the boolean array; if the writer's order changes,
        // every later value lands in the wrong field.
        wifiInfo.statusCode = source.readInt();
        // The array must be preallocated with length 1 to match the array written by
        // writeToParcel.
        boolean []online = new boolean[1];
        source.readBooleanArray(online);
        // Only the first element is used.
        wifiInfo.online = online[0];
        return wifiInfo;
    }

    public LBSStatusInfo[] newLBSStatusArray(int size)
    {
        // The new array's elements are null until the caller fills them.
        return new LBSStatusInfo[size];
    }
}
