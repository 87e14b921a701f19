/*
 * Decodes a 16-byte reply: the 8-byte header, a type int at offset 8 and a result int at offset
 * 12. It is only read, never sent, so toBytes returns null; GetWifiListTask reads on only when
 * result is 0.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

public class ResponseMessage implements RequestMessage {

	private PacketHeader header = new PacketHeader();

	private int type;

	private int result;

	public PacketHeader getHeader() {
		return header;
	}

	public int getResult() {
		return result;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

	public void decode(byte[] data) {
		byte[] buf = new byte[9];
		// decode header
		System.arraycopy(data, 0, buf, 0, header.getLength());
		header.decode(buf);

		// decode type
		System.arraycopy(data, header.getLength(), buf, 0, 4);
		this.type = (int) ByteCodec.decodeLong(buf);

		// decode result
		System.arraycopy(data, header.getLength() + 4, buf, 0, 4);
		this.result = (int) ByteCodec.decodeLong(buf);
	}

}
