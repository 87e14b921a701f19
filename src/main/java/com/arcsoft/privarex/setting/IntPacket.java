package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

/**
 * A single 4-byte int message.
 */
public class IntPacket
    implements RequestMessage
{

    public IntPacket()
    {
    }

    @Override
    public byte[] toBytes()
    {
        byte abyte0[] = new byte[4];
        System.arraycopy(ByteCodec.encodeInt(value), 0, abyte0, 0, 4);
        return abyte0;
    }

    public void readFrom(byte abyte0[])
    {
        byte abyte1[] = new byte[4];
        System.arraycopy(abyte0, 0, abyte1, 0, 4);
        // The value is read as unsigned and cast to int, so values above Integer.MAX_VALUE come
        // back negative.
        value = (int)ByteCodec.decodeLong(abyte1);
    }

    public int value;
}
