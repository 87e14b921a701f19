/*
 * Encodes one string into a 256-byte zero-padded UTF-8 field with no header.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class StringMessage implements RequestMessage {
	private String text;

	public StringMessage() {

	}

	public StringMessage(String text) {
		this.text = text;
	}

	@Override
	public byte[] toBytes() {
		byte[] result;
		try {
			result = new byte[256];
			// text must be set and at most 256 UTF-8 bytes, since it is copied at full length with
			// no null check.
			System.arraycopy(text.getBytes("UTF-8"), 0, result, 0,
					text.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}

		return result;
	}

	// rethrows the checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
