package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

/**
 * Three ints packed back to back into 12 bytes.
 */
public class TripleIntPacket
    implements RequestMessage
{

    public TripleIntPacket(int i, int j, int k)
    {
        value1 = i;
        value2 = j;
        value3 = k;
    }

    @Override
    public byte[] toBytes()
    {
        byte abyte0[] = new byte[12];
        // Offsets 0, 4 and 8 assume encodeInt returns at least 4 bytes.
        System.arraycopy(ByteCodec.encodeInt(value1), 0, abyte0, 0, 4);
        System.arraycopy(ByteCodec.encodeInt(value2), 0, abyte0, 4, 4);
        System.arraycopy(ByteCodec.encodeInt(value3), 0, abyte0, 8, 4);
        return abyte0;
    }

    public int value1;
    public int value2;
    public int value3;
}
