/*
 * Rebuilds ContactInfo objects from a Parcel for the Parcelable machinery: the untyped
 * createFromParcel and newArray pass the work to the typed readFromParcel and newContactArray.
 */
package com.arcsoft.privarex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ContactInfo, placed in its own class.
 */
final class ContactInfo$ParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel source)
    {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newContactArray(size);
    }

    /**
     * Reads five strings and then an int, mirroring ContactInfo.writeToParcel. A change in either
     * order corrupts every field read after it.
     */
    public ContactInfo readFromParcel(Parcel source)
    {
        // Fields are assigned directly on a new ContactInfo, so they must stay visible within this
        // package.
        ContactInfo wifiInfo = new ContactInfo();
        wifiInfo.name = source.readString();
        wifiInfo.phone = source.readString();
        wifiInfo.email = source.readString();
        wifiInfo.address = source.readString();
        wifiInfo.photoUrl = source.readString();
        wifiInfo.type = source.readInt();
        return wifiInfo;
    }

    public ContactInfo[] newContactArray(int size)
    {
        return new ContactInfo[size];
    }
}
