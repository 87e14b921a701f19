package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.codec.CodecException;
import com.arcsoft.engine.data.RequestMessage;

/**
 * A single long value in an 8-byte message.
 */
public class LongPacket
    implements RequestMessage
{

    public LongPacket()
    {
    }

    @Override
    public byte[] toBytes()
    {
        byte abyte0[] = new byte[8];
        System.arraycopy(value, 0, abyte0, 0, 8);
        return abyte0;
    }

    public void readFrom(byte abyte0[])
        throws CodecException
    {
        // Input must hold at least 8 bytes; only the first 8 are read.
        byte abyte1[] = new byte[8];
        System.arraycopy(abyte0, 0, abyte1, 0, 8);
        value = ByteCodec.decodeLong(abyte1);
    }

    public long value;
}
