/*
 * Sends a bare 8-byte header with command 0x3702 and size 0, since no payload follows.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.engine.data.RequestMessage;

public class PaddedHeaderMessage implements RequestMessage {
	private PacketHeader header = new PacketHeader();
	
	public PaddedHeaderMessage() {
		// size: 0
		header.size = 0;
		header.command = 0x3702;
	}

	@Override
	public byte[] toBytes() {
		byte[] result = new byte[header.getLength()];
		
		System.arraycopy(header.toBytes(), 0, result, 0, header.getLength());

		return result;
	}
}
