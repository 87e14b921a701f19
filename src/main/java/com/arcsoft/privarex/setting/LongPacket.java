/*
 * Wraps one long as an eight-byte request message and reads it back from the first eight bytes of
 * a buffer.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.codec.CodecException;
import com.arcsoft.engine.data.RequestMessage;

public class LongPacket
    implements RequestMessage
{

    public LongPacket()
    {
    }

    @Override
    public byte[] toBytes()
    {
        byte bytes[] = new byte[8];
        // Splits the long into two encoded ints: bits 0-31 go to bytes 0-3 and bits 32-63 to bytes
        // 4-7.
        System.arraycopy(ByteCodec.encodeInt((int)value), 0, bytes, 0, 4);
        System.arraycopy(ByteCodec.encodeInt((int)(value >> 32)), 0, bytes, 4, 4);
        return bytes;
    }

    public void readFrom(byte data[])
        throws CodecException
    {
        byte buffer[] = new byte[8];
        System.arraycopy(data, 0, buffer, 0, 8);
        value = ByteCodec.decodeLong(buffer);
    }

    public long value;
}
