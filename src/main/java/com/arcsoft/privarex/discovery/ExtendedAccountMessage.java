/*
 * Extends the account block with model, firmware and a device id nonce, giving a 460-byte block of
 * zero-padded UTF-8 slots. The first 320 bytes match AccountMessage, but toBytes rebuilds them
 * itself instead of calling the parent.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.data.WifiSignalInfo;

import com.arcsoft.privarex.utils.DeviceIdUtils;

import java.io.UnsupportedEncodingException;

public class ExtendedAccountMessage extends AccountMessage {
	
	public static int extendedLength = 460;
	
	public String model,firmware,nonce;
	
	public ExtendedAccountMessage(WifiSignalInfo info, String token, String model, String firmware, String nickname)  {
		super(info, token);
		this.model = model;
		this.firmware = firmware;
		this.nonce = DeviceIdUtils.getDeviceId();
		// Replaces the nickname that the parent constructor took from the scan's security value
		// with the one passed in.
		this.nickname = nickname;
	}
	
	@Override
	public byte[] toBytes() throws UnsupportedEncodingException {
		byte[] result;
		// total length: 20 + 100 + 100 + 100 + 100 + 20 + 20
		result = new byte[extendedLength];

		int offset = 0;

		if (username != null) {
			System.arraycopy(username.getBytes("UTF-8"), 0, result, offset,
					username.getBytes("UTF-8").length);
		}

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

		// Slot starts traced: username 0, password 20, nickname 120, token 220, model 320,
		// firmware 420, nonce 440; firmware and nonce get 20 bytes each.
		offset += 100;
		if (model != null) {
			System.arraycopy(model.getBytes("UTF-8"), 0, result, offset,
					model.getBytes("UTF-8").length);
		}
		
		offset += 100;
		if (firmware != null) {
			System.arraycopy(firmware.getBytes("UTF-8"), 0, result, offset,
					firmware.getBytes("UTF-8").length);
		}
		
		offset += 20;
		if (nonce != null) {
			System.arraycopy(nonce.getBytes("UTF-8"), 0, result, offset,
					nonce.getBytes("UTF-8").length);
		}
		
		return result;
	}
}
