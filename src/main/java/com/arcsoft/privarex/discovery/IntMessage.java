/*
 * Encodes or decodes one 4-byte int with no header; the no-arg constructor leaves the value at 0.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class IntMessage implements RequestMessage {
	private int value;

	public IntMessage() {

	}

	public int getValue() {
		return value;
	}

	public IntMessage(int value) {
		this.value = value;
	}

	@Override
	public byte[] toBytes() {
		byte[] result = new byte[4];

		System.arraycopy(ByteCodec.encodeInt(value), 0, result, 0, 4);

		return result;
	}

	public void decode(byte[] data) {
		// Only the first 4 bytes of data are read; the rest of the 9-byte scratch buffer stays
		// zero.
		byte[] buf = new byte[9];
		// decode value
		System.arraycopy(data, 0, buf, 0, 4);
		this.value = (int) ByteCodec.decodeLong(buf);
	}
}
