/*
 * Serializes a name, password and security type into one fixed 64-byte request message.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class DeviceInfoPacket
    implements RequestMessage
{

    public DeviceInfoPacket(String name, String password, int securityType)
    {
        this.name = name;
        this.password = password;
        this.securityType = securityType;
    }

    // Fixed layout: name at 0, password at 20, security type at 60
    @Override
    public byte[] toBytes()
        throws UnsupportedEncodingException
    {
        // Each string is copied at its offset with no length check: unfilled bytes stay zero, a
        // name over 20 UTF-8 bytes runs into the password area, and a copy reaching past byte 64
        // throws IndexOutOfBoundsException.
        byte bytes[] = new byte[64];
        System.arraycopy(name.getBytes("UTF-8"), 0, bytes, 0, name.getBytes("UTF-8").length);
        System.arraycopy(password.getBytes("UTF-8"), 0, bytes, 20, password.getBytes("UTF-8").length);
        System.arraycopy(ByteCodec.encodeInt(securityType), 0, bytes, 60, 4);
        return bytes;
    }

    public String name;
    public String password;
    public int securityType;
}
