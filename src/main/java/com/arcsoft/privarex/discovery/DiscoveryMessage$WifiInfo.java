package com.arcsoft.privarex.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

/**
 * Wire layout of 228 bytes: deviceId at 0 (20 bytes), ssid at 20 (100), encryptType at 120 (4),
 * password at 124 (100), flags at 224 (4).
 */
public class DiscoveryMessage$WifiInfo implements Parcelable, RequestMessage {
    public String deviceId;
    public String ssid;
    public int encryptType;
    public String password;
    public int flags;

    // Fixed 228-byte layout; the filled buffer is not returned.
    @Override
    public byte[] toBytes() throws UnsupportedEncodingException {
        byte[] buffer = new byte[228];
        byte[] src = deviceId.getBytes("UTF-8");
        // Nothing bounds the copy, so a field longer than its slot throws
        // ArrayIndexOutOfBoundsException or runs into the next slot.
        System.arraycopy(src, 0, buffer, 0, src.length);

        src = ssid.getBytes("UTF-8");
        System.arraycopy(src, 0, buffer, 20, src.length);
        System.arraycopy(ByteCodec.intToBytes(encryptType), 0, buffer, 20 + 100, 4);
        src = password.getBytes("UTF-8");
        System.arraycopy(src, 0, buffer, 20 + 104, src.length);

        System.arraycopy(ByteCodec.intToBytes(flags), 0, buffer, 20 + 204, 4);

        return null;
    }

    public void fromBytes(byte[] buffer) {
        // The buffer is one byte longer than the widest field, so the final byte always stays zero
        // after a 100-byte copy.
        byte[] src = new byte[100 + 1];
        System.arraycopy(buffer, 0, src, 0, 20);
        deviceId =  ByteCodec.bytesToString(src, 0, -1);

        src = new byte[100 + 1];
        System.arraycopy(buffer, 20, src, 0, 100);
        ssid =  ByteCodec.bytesToString(src, 0, -1);

        // The 101-byte ssid buffer is reused here; only its first 4 bytes are overwritten.
        System.arraycopy(buffer, 20 + 100, src, 0, 4);
        encryptType =  (int) ByteCodec.bytesToLong(src);

        src = new byte[100 + 1];
        System.arraycopy(buffer, 20 + 104, src, 0, 100);
        password =  ByteCodec.bytesToString(src, 0, -1);

        System.arraycopy(buffer, 20 + 204, src, 0, 4);
        flags =  (int) ByteCodec.bytesToLong(src);
    }

    public static final Parcelable.Creator<DiscoveryMessage$WifiInfo> CREATOR = new DiscoveryMessage$WifiInfo$1();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(ssid);
        out.writeInt(encryptType);
        out.writeString(password);
        out.writeInt(this.flags);
    }
}
