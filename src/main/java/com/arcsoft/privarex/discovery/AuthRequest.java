/*
 * Builds a fixed 152-byte login packet from a header, a user name, a password, this device's id as
 * token and a request id, each string written as UTF-8 into its own slot.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class AuthRequest
  implements RequestMessage
{
  public PacketHeader header = new PacketHeader();
  public String username;
  public String password;
  public String token;
  public int requestId;

  /**
   * Leaves the strings null; they must be set before toBytes, which calls getBytes on each.
   */
  public AuthRequest()
  {
  }

  public AuthRequest(String username, String password)
  {
    this.header.size = 124;
    this.header.command = 0;
    this.username = username;
    this.password = password;
    this.token = DeviceIdUtils.getDeviceId();
    this.requestId = 0;
  }

  // Layout: header, 100-byte username, 20-byte password, 20-byte token, 4-byte request id
  @Override
  public byte[] toBytes()
    throws UnsupportedEncodingException
  {
    // New arrays are zero-filled, so strings shorter than their slot end in zero bytes; with an
    // 8-byte header the slots start at 8, 108 and 128, and the id at 148 ends exactly at 152.
    byte[] packet = new byte[152];
    System.arraycopy(this.header.toBytes(), 0, packet, 0, this.header.getLength());
    System.arraycopy(this.username.getBytes("UTF-8"), 0, packet, this.header.getLength(), this.username.getBytes("UTF-8").length);
    System.arraycopy(this.password.getBytes("UTF-8"), 0, packet, 100 + this.header.getLength(), this.password.getBytes("UTF-8").length);
    System.arraycopy(this.token.getBytes("UTF-8"), 0, packet, 20 + (100 + this.header.getLength()), this.token.getBytes("UTF-8").length);
    System.arraycopy(ByteCodec.encodeInt(this.requestId), 0, packet, 20 + (20 + (100 + this.header.getLength())), 4);
    return packet;
  }
}
