/*
 * Carries one string as a fixed 256-byte request message, zero-padded on write and decoded from
 * the first 256 bytes on read.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class StringPacket
    implements RequestMessage
{

    public StringPacket(String text)
    {
        this.text = text;
    }

    @Override
    public byte[] toBytes()
        throws UnsupportedEncodingException
    {
        byte bytes[] = new byte[256];
        System.arraycopy(text.getBytes("UTF-8"), 0, bytes, 0, text.getBytes("UTF-8").length);
        return bytes;
    }

    public void readFrom(byte data[])
    {
        // One extra byte beyond the 256 copied stays zero, so the buffer always ends with a zero
        // byte even when the text fills the whole field.
        byte buffer[] = new byte[257];
        System.arraycopy(data, 0, buffer, 0, 256);
        text = ByteCodec.decodeString(buffer, 0, -1);
    }

    public String text;
}
