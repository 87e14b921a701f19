package com.arcsoft.common;

import java.io.File;

/**
 * Tells local file paths from remote addresses in thumbnail sources.
 */
public class UriUtils {

	/**
	 * True when path names a file that exists on this device (a plain path or a file:// URI).
	 */
	public static boolean isLocalFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		return new File(path).isFile();
	}
}
