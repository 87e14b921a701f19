/*
 * Wraps one int as a four-byte request message and reads it back from the first four bytes of a
 * buffer.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class IntPacket
    implements RequestMessage
{

    public IntPacket()
    {
    }

    @Override
    public byte[] toBytes()
    {
        byte bytes[] = new byte[4];
        System.arraycopy(ByteCodec.encodeInt(value), 0, bytes, 0, 4);
        return bytes;
    }

    public void readFrom(byte data[])
    {
        byte buffer[] = new byte[4];
        // data must hold at least four bytes; the decoded long is narrowed to int.
        System.arraycopy(data, 0, buffer, 0, 4);
        value = (int)ByteCodec.decodeLong(buffer);
    }

    public int value;
}
