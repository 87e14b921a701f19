/*
 * Encodes and decodes a 16-byte session record: an 8-byte header, type at offset 8 and status at
 * offset 12.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class SessionMessage implements RequestMessage {
	private PacketHeader header = new PacketHeader();
	/**
	 * status stays 1 until decode overwrites it.
	 */
	private int status = 1;
	private int type;

	public PacketHeader getHeader() {
		return header;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public byte[] toBytes() {
		// total length: 4(int)+4(int)+4(int)+4(int)
		byte[] result = new byte[4 + 4 + 4 + 4];

		// Nothing here sets the header, so size and command go out as -1 unless decode ran first
		// or the caller set them through getHeader.
		System.arraycopy(header.toBytes(), 0, result, 0, header.getLength());
		System.arraycopy(ByteCodec.encodeInt(type), 0, result,
				header.getLength(), 4);
		System.arraycopy(ByteCodec.encodeInt(status), 0, result,
				header.getLength() + 4, 4);
		return result;
	}

	public void decode(byte[] data) {
		byte[] buf = new byte[9];
		// decode header
		System.arraycopy(data, 0, buf, 0, header.getLength());
		header.decode(buf);

		// decode type
		System.arraycopy(data, header.getLength(), buf, 0, 4);
		this.type = (int) ByteCodec.decodeLong(buf);

		// decode status
		System.arraycopy(data, header.getLength() + 4, buf, 0, 4);
		this.status = (int) ByteCodec.decodeLong(buf);
	}
}
