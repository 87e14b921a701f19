/*
 * Receives the SnapshotResult of each snapshot from saveBitmap, on the save thread.
 */
package com.arcsoft.privarex.device;

public interface SnapshotCallback {
	public void onSnapshotResult(SnapshotResult result);
}
