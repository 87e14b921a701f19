/*
 * Builds a 12-byte message: an 8-byte header with command 1 and size 4, then value as a 4-byte
 * int.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class ValueMessage implements RequestMessage {

	public PacketHeader header = new PacketHeader();
	
	/**
	 * Defaults to 0; callers assign it before toBytes.
	 */
	public int value;
	
	public ValueMessage() {
		header.size = 4;
		header.command = 1;
	}
	
	@Override
	public byte[] toBytes() {
		byte[] result = new byte[12];
		
		System.arraycopy(header.toBytes(), 0, result, 0, header.getLength());
		System.arraycopy(ByteCodec.encodeInt(this.value), 0, result, header.getLength(), 4);
		return result;
	}
}
