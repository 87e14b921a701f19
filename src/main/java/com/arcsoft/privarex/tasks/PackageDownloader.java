/*
 * Starts file downloads on background threads and verifies finished files by MD5. Every thread
 * started by one instance shares a single cancelled flag, so cancel stops all of them and each new
 * download clears the flag.
 */
package com.arcsoft.privarex.tasks;

import com.arcsoft.privarex.Logger;

import java.io.File;

public class PackageDownloader {
	
	int connectTimeout = 30000;
	
	int readTimeout = 30000;
	
	boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Returns true only if the file exists in an existing directory and its MD5 matches fileMD5
	 * ignoring case; a null fileMD5, a read error or an empty path gives false.
	 */
	public boolean isFileExists(String filePath, String fileMD5) {
		
		if (filePath == null || filePath.length() == 0) {
			return false;
		}
		
		File targetFile = new File(filePath);
		File dir = targetFile.getParentFile();
		
		if (dir == null || !dir.exists()) {
			return false;
		}
		
		try {
			
			if (targetFile.exists()) {
				String fileMD5InLocal = com.arcsoft.codec.Md5Utils.getFileMd5(targetFile);
				Logger.info("DownloadUpdatePackage", "isFileExists: " + "md5=" + fileMD5InLocal + ", fileMD5=" + fileMD5);
				if (fileMD5InLocal != null && fileMD5InLocal.equalsIgnoreCase(fileMD5)) {
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void download(String url, String filePath, String fileMD5, DownloadProgressListener listener) {
		
		// A null or empty path returns without starting a thread or calling the listener.
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		
		File targetFile = new File(filePath);
		cancelled = false;
		DownloadThread downloadThread = new DownloadThread(this, url, targetFile, listener, filePath, fileMD5);
		downloadThread.start();
	}

}
