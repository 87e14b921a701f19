/*
 * Hashes a string with MD5 into lowercase hex: md5 returns all 32 characters, shortMd5 the middle
 * 16, and both return an empty string if MD5 is unavailable.
 */
package com.arcsoft.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util 
{
	public static final String md5(final String text) 
	{
		String returnStr = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes());
			byte[] digestBytes = messageDigest.digest();
			StringBuffer hexBuffer = new StringBuffer();
			for (byte b : digestBytes) {
				// Masking with 0xFF keeps the byte unsigned, so -1 gives "ff" rather than
				// "ffffffff"; 0x0A gives "a", which is padded to "0a" below.
				String str = Integer.toHexString(0xFF & b);
				if (str.length() == 1)
					str = "0" + str;
				hexBuffer.append(str);
			}
			returnStr = hexBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return returnStr;
	}
	
	public static final String shortMd5(final String text) 
	{
		String returnStr = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes());
			byte[] digestBytes = messageDigest.digest();
			StringBuffer hexBuffer = new StringBuffer();
			for (byte b : digestBytes) {
				String str = Integer.toHexString(0xFF & b);
				if (str.length() == 1)
					str = "0" + str;
				hexBuffer.append(str);
			}
			returnStr = hexBuffer.toString();
			// Keeps hex characters 8 to 23, which are digest bytes 4 to 11.
			returnStr = returnStr.substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	
}
