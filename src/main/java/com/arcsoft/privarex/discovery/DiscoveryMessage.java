/*
 * Encodes and decodes the Wi-Fi record of LAN discovery in two forms: the fixed 228-byte wire form
 * through toBytes and fromBytes, and a Parcel for passing it between Android components. The
 * offsets in toBytes and fromBytes must match each other and the layout in WifiInfo's comment. The
 * order in writeToParcel must match the order CREATOR reads.
 */
package com.arcsoft.privarex.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

/**
 * Holder of the LAN discovery protocol's record types: {@link WifiInfo} is one network of the
 * Wi-Fi list a camera sends back.
 */
public class DiscoveryMessage {

    /**
     * Wire layout of 228 bytes: deviceId at 0 (20 bytes), ssid at 20 (100), encryptType at 120 (4),
     * password at 124 (100), flags at 224 (4).
     */
    public static class WifiInfo implements Parcelable, RequestMessage {
        public String deviceId;
        public String ssid;
        public int encryptType;
        public String password;
        public int flags;

        // Fixed 228-byte layout.
        @Override
        public byte[] toBytes() throws UnsupportedEncodingException {
            // A new array is zero-filled, so the unused bytes of every slot stay zero after a
            // shorter string is copied in.
            byte[] buffer = new byte[228];
            // deviceId, ssid and password must be non-null, because getBytes is called on each of
            // them.
            byte[] src = deviceId.getBytes("UTF-8");
            // Nothing bounds the copy, so a field longer than its slot throws
            // ArrayIndexOutOfBoundsException or runs into the next slot.
            System.arraycopy(src, 0, buffer, 0, src.length);

            src = ssid.getBytes("UTF-8");
            System.arraycopy(src, 0, buffer, 20, src.length);
            // 20 + 100 = 120 is the encryptType slot. ByteCodec.encodeInt must return at least 4
            // bytes for this copy to succeed.
            System.arraycopy(ByteCodec.encodeInt(encryptType), 0, buffer, 20 + 100, 4);
            src = password.getBytes("UTF-8");
            // 20 + 104 = 124, the password slot, which follows the 4-byte encryptType.
            System.arraycopy(src, 0, buffer, 20 + 104, src.length);

            // 20 + 204 = 224; these 4 bytes end exactly at 228, the end of the buffer.
            System.arraycopy(ByteCodec.encodeInt(flags), 0, buffer, 20 + 204, 4);

            return buffer;
        }

        /**
         * The buffer must hold at least 228 bytes, or one of the copies throws
         * ArrayIndexOutOfBoundsException.
         */
        public void fromBytes(byte[] buffer) {
            // The buffer is one byte longer than the widest field, so the final byte always stays zero
            // after a 100-byte copy.
            byte[] src = new byte[100 + 1];
            // Only 20 bytes go into the 101-byte array, so everything after the deviceId stays
            // zero.
            System.arraycopy(buffer, 0, src, 0, 20);
            deviceId =  ByteCodec.decodeString(src, 0, -1);

            src = new byte[100 + 1];
            System.arraycopy(buffer, 20, src, 0, 100);
            ssid =  ByteCodec.decodeString(src, 0, -1);

            // The 101-byte ssid buffer is reused here; only its first 4 bytes are overwritten.
            System.arraycopy(buffer, 20 + 100, src, 0, 4);
            // The decoded long is cast down to int.
            encryptType =  (int) ByteCodec.decodeLong(src);

            src = new byte[100 + 1];
            System.arraycopy(buffer, 20 + 104, src, 0, 100);
            password =  ByteCodec.decodeString(src, 0, -1);

            // The 101-byte password buffer is reused here; its first 4 bytes are overwritten and
            // the rest still holds password bytes.
            System.arraycopy(buffer, 20 + 204, src, 0, 4);
            flags =  (int) ByteCodec.decodeLong(src);
        }

        /**
         * Reads in the exact order writeToParcel writes: string, string, int, string, int.
         */
        public static final Parcelable.Creator<WifiInfo> CREATOR = new Parcelable.Creator<WifiInfo>() {

            @Override
            public WifiInfo createFromParcel(Parcel in) {
                WifiInfo info = new WifiInfo();
                info.deviceId = in.readString();
                info.ssid = in.readString();
                info.encryptType = in.readInt();
                info.password = in.readString();
                info.flags = in.readInt();
                return info;
            }

            @Override
            public WifiInfo[] newArray(int size) {
                return new WifiInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 because the record holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(deviceId);
            out.writeString(ssid);
            out.writeInt(encryptType);
            out.writeString(password);
            // this.flags is needed because the parameter named flags shadows the field; without it
            // the parcel flags would be written instead.
            out.writeInt(this.flags);
        }
    }
}
