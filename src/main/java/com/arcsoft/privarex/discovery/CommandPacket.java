/*
 * Encodes a 16-byte request: the header followed by two 4-byte ints, the command and a value.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class CommandPacket
  implements RequestMessage
{
  private PacketHeader header = new PacketHeader();
  private int command;
  private int value;

  public CommandPacket(int headerCommand, int command)
  {
    this.header.command = headerCommand;
    // Size 8 counts the two ints that follow the header.
    this.header.size = 8;
    this.command = command;
  }

  @Override
  public byte[] toBytes()
  {
    byte[] packet = new byte[16];
    System.arraycopy(this.header.toBytes(), 0, packet, 0, this.header.getLength());
    System.arraycopy(ByteCodec.encodeInt(this.command), 0, packet, this.header.getLength(), 4);
    // No constructor sets value, so these four bytes are always 0.
    System.arraycopy(ByteCodec.encodeInt(this.value), 0, packet, 4 + this.header.getLength(), 4);
    return packet;
  }
}
