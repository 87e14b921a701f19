/*
 * Carries one string in a fixed 64-byte zero-padded UTF-8 field, for both encoding and decoding.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.codec.ByteCodec;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class FixedStringMessage implements RequestMessage {
	public static int stringLength = 0x40;
	
	public String text;
	
	public FixedStringMessage(String text) {
		this.text = text;
	}
	
	public FixedStringMessage() {
		this.text = "";
	}
	
	@Override
	public byte[] toBytes() {
		byte[] result;
		try {
			result = new byte[stringLength];
			// A null text yields 64 zero bytes; non-null text must be at most 64 UTF-8 bytes.
			if (this.text != null) {
				System.arraycopy(text.getBytes("UTF-8"), 0, result, 0,
						text.getBytes("UTF-8").length);
			}
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
		
		return result;
	}

	public void decode(byte[] data) {
		// Copies exactly 64 bytes into a larger zeroed buffer, so the bytes past the field are
		// always zero when decodeString reads it.
		byte[] buf = new byte[101];
		// decode text
		System.arraycopy(data, 0, buf, 0, 0x40);
		this.text = ByteCodec.decodeString(buf, 0, -1);
	}

	// rethrows the checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
