/*
 * A fixed 8-byte header shared by the framed messages: size, then command, each a 4-byte int.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class PacketHeader implements RequestMessage {
	public int getLength() {
		return 4 + 4;
	}

	// size
	public int size = -1;

	// command
	public int command = -1;

	/**
	 * size counts the bytes after the header, so ValueMessage sets 4 for a 12-byte message; a
	 * value never set goes out as -1.
	 */
	@Override
	public byte[] toBytes() {
		byte[] result = new byte[8];

		System.arraycopy(ByteCodec.encodeInt(size), 0, result, 0, 4);
		System.arraycopy(ByteCodec.encodeInt(command), 0, result, 4, 4);

		return result;
	}

	public void decode(byte[] data) {
		// The 5-byte buffer is reused for both fields; the second copy overwrites its first 4
		// bytes.
		byte[] buf = new byte[5];
		System.arraycopy(data, 0, buf, 0, 4);
		this.size = (int) ByteCodec.decodeLong(buf);

		System.arraycopy(data, 4, buf, 0, 4);
		this.command = (int) ByteCodec.decodeLong(buf);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(String.format("size=[%s], ", this.size));
		sb.append(String.format("cmd=[%s]", this.command));

		return sb.toString();
	}
}
