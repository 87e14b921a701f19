/*
 * Builds a fixed 532-byte request carrying a network name, its password and the device id read
 * once when the packet is created.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class WifiCredentialPacket
    implements RequestMessage
{

    public WifiCredentialPacket(String ssid, String password)
    {
        this.ssid = ssid;
        this.password = password;
        key = DeviceIdUtils.getDeviceId();
    }

    // Fixed layout: ssid at 0, password at 256, key at 512
    @Override
    public byte[] toBytes()
        throws UnsupportedEncodingException
    {
        // Fields are 256, 256 and 20 bytes wide and zero-padded; strings are copied without a
        // length check, so a value longer than its field runs into the next one, and a copy past
        // byte 532 throws IndexOutOfBoundsException.
        byte bytes[] = new byte[532];
        System.arraycopy(ssid.getBytes("UTF-8"), 0, bytes, 0, ssid.getBytes("UTF-8").length);
        System.arraycopy(password.getBytes("UTF-8"), 0, bytes, 256, password.getBytes("UTF-8").length);
        System.arraycopy(key.getBytes("UTF-8"), 0, bytes, 512, key.getBytes("UTF-8").length);
        return bytes;
    }

    public String key;
    public String password;
    public String ssid;
}
