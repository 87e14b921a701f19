/*
 * Builds a 48-byte login request: an 8-byte header with command 3, then username and password in
 * 16-byte zero-padded slots, then version and flag as 4-byte ints.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class CredentialMessage implements RequestMessage {
	private PacketHeader header = new PacketHeader();
	
	public String username;
	
	public String password;
	
	public int flag;
	
	public int version;
	
	public CredentialMessage() {
		// 16+16+4+4
		header.size = 16 + 16 + 4 + 4;
		header.command = 3;
		
		flag = 0;
		version = 1;
	}

	@Override
	public byte[] toBytes() throws UnsupportedEncodingException {
		// total length: 8 + 16 + 16 + 4 + 4
		byte[] result = new byte[16 * 3];
		
		// Offsets are header 0, username 8, password 24, version 40 and flag 44; both strings must
		// be non-null and at most 16 UTF-8 bytes, since neither is checked.
		System.arraycopy(header.toBytes(), 0, result, 0, header.getLength());
		System.arraycopy(username.getBytes("UTF-8"), 0, result, header.getLength(), username.getBytes("UTF-8").length);
		System.arraycopy(password.getBytes("UTF-8"), 0, result, header.getLength() + 16, password.getBytes("UTF-8").length);
		System.arraycopy(ByteCodec.encodeInt(this.version), 0, result, header
				.getLength()
				+ 16 + 16, 4);
		System.arraycopy(ByteCodec.encodeInt(this.flag), 0, result, header
				.getLength()
				+ 16
				+ 16 + 4, 4);
		
		return result;
	}
}
