package com.arcsoft.privarex.tasks;

/**
 * The progress listener
 * 
 * status: 2 downloading, 3 complete, 4 cancelled, 5 failed
 */
public interface DownloadProgressListener {

	/**
	 * progress is 0 to 100 and only set with status 2.
	 */
	public void onProgress(int status, int progress);
}
