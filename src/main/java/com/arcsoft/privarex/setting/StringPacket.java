package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

/**
 * A single string in a fixed 256-byte field.
 */
public class StringPacket
    implements RequestMessage
{

    public StringPacket(String s)
    {
        text = s;
    }

    @Override
    public byte[] toBytes()
        throws UnsupportedEncodingException
    {
        // text longer than 256 bytes in UTF-8 makes arraycopy throw.
        byte abyte0[] = new byte[256];
        System.arraycopy(text.getBytes("UTF-8"), 0, abyte0, 0, text.getBytes("UTF-8").length);
        return abyte0;
    }

    public void readFrom(byte abyte0[])
    {
        // The extra 257th byte is always zero, so the decoded string ends even when all 256 input
        // bytes are set.
        byte abyte1[] = new byte[257];
        System.arraycopy(abyte0, 0, abyte1, 0, 256);
        text = ByteCodec.decodeString(abyte1, 0, -1);
    }

    public String text;
}
