/*
 * Packs three ints into a 12-byte request message, each taking four bytes in constructor order at
 * offsets 0, 4 and 8.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class TripleIntPacket
    implements RequestMessage
{

    public TripleIntPacket(int value1, int value2, int value3)
    {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public byte[] toBytes()
    {
        // Each encodeInt result contributes exactly its first four bytes.
        byte bytes[] = new byte[12];
        System.arraycopy(ByteCodec.encodeInt(value1), 0, bytes, 0, 4);
        System.arraycopy(ByteCodec.encodeInt(value2), 0, bytes, 4, 4);
        System.arraycopy(ByteCodec.encodeInt(value3), 0, bytes, 8, 4);
        return bytes;
    }

    public int value1;
    public int value2;
    public int value3;
}
