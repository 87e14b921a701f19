/*
 * Result passed back after a snapshot. The one-argument constructor is for the failure codes and
 * leaves path and savePath null.
 */
package com.arcsoft.privarex.device;

/**
 * The outcome of one snapshot: code 0 saved (path is the file, savePath the folder to show the
 * user), 1 failed, 2 failed for an empty path.
 */
public class SnapshotResult {
	public final int code;
	public final String path;
	public final String savePath;

	public SnapshotResult(int code) {
		this(code, null, null);
	}

	public SnapshotResult(int code, String path, String savePath) {
		this.code = code;
		this.path = path;
		this.savePath = savePath;
	}
}
