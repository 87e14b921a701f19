/*
 * Packs Wi-Fi scan details plus a token into a fixed 320-byte block of zero-padded UTF-8 slots,
 * with no header. The constructor fills username from the scan's BSSID, password from its SSID and
 * nickname from its security value, so the slot names do not match their contents.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.data.WifiSignalInfo;
import com.arcsoft.engine.data.RequestMessage;

import java.io.UnsupportedEncodingException;

public class AccountMessage implements RequestMessage {

	public static int totalLength = 20 + 100 + 100 + 100;

	public String username;

	public String nickname;

	public String password;

	public String token;

	public AccountMessage(WifiSignalInfo info, String token) {
		this.username = info.getBssid();
		this.password = info.getSsid();
		this.nickname = info.getSecurity();
		this.token = token;
	}

	@Override
	public byte[] toBytes() throws UnsupportedEncodingException {
		byte[] result;
		// total length: 20 + 100 + 100 + 100
		result = new byte[totalLength];

		int offset = 0;

		if (username != null) {
			System.arraycopy(username.getBytes("UTF-8"), 0, result, offset,
					username.getBytes("UTF-8").length);
		}

		// Each offset step moves by the slot size, not the string length, so a null or short field
		// leaves zeros and the next field still starts at a fixed position; each string's UTF-8
		// bytes must fit its slot.
		offset += 20;

		if (password != null) {
			System.arraycopy(password.getBytes("UTF-8"), 0, result, offset,
					password.getBytes("UTF-8").length);
		}

		offset += 100;
		if (nickname != null) {
			System.arraycopy(nickname.getBytes("UTF-8"), 0, result, offset,
					nickname.getBytes("UTF-8").length);
		}

		offset += 100;
		if (token != null) {
			System.arraycopy(token.getBytes("UTF-8"), 0, result, offset,
					token.getBytes("UTF-8").length);
		}
		return result;
	}
}
