/*
 * Packs and unpacks little-endian fields: encodeInt gives four bytes lowest first, decodeLong
 * rebuilds a number from up to eight bytes with buf[0] as the lowest, and decodeString cuts a
 * UTF-8 text either by length or at a NUL.
 */
package com.arcsoft.codec;

import java.io.UnsupportedEncodingException;

/**
 * Little-endian codec for the fixed-size fields of the camera's binary packets: 4-byte ints and
 * NUL-terminated UTF-8 strings.
 */
public class ByteCodec {

	/**
	 * Returns the 4 little-endian bytes of value.
	 */
	public static byte[] encodeInt(int value) {
		// Each cast keeps the low eight bits of the shifted value, so 0x12345678 gives {0x78,
		// 0x56, 0x34, 0x12}.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	/**
	 * Reads the first bytes of buf (at most 8) as an unsigned little-endian number. Trailing zero
	 * padding in a larger buffer does not change the value.
	 */
	public static long decodeLong(byte[] buf) {
		long value = 0;
		int count = Math.min(buf.length, 8);
		// Walking from the last byte down leaves buf[0] as the lowest byte: {0x01, 0x02} gives
		// 0x0201, which is 513, and an empty buf gives 0.
		for (int i = count - 1; i >= 0; i--) {
			value = (value << 8) | (buf[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Decodes length bytes of buf from offset as UTF-8; a negative length reads up to the first NUL
	 * byte or the end of buf.
	 */
	public static String decodeString(byte[] buf, int offset, int length) {
		int end = offset;
		if (length < 0) {
			while (end < buf.length && buf[end] != 0) {
				end++;
			}
		} else {
			// A length that runs past the buffer is cut at its end; offset itself must lie within
			// buf or the String constructor throws.
			end = Math.min(buf.length, offset + length);
		}
		try {
			return new String(buf, offset, end - offset, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(buf, offset, end - offset);
		}
	}
}
