/*
 * Keeps two counters: single mode (mode 0, starting at 1) and multi mode (any other mode, starting
 * at 4). Each read and change is logged. Every method locks the instance, so read-modify-write
 * steps from different threads do not interleave.
 */
package com.arcsoft.privarex;

class ResourceCounter {
	private volatile int singleModeCount = 1;
	private volatile int multiModeCount = 4;

	// mode 0 is the single mode, any other value the multi mode
	public int getCount(int mode) {
		synchronized (this) {
			int ret;
			if (mode == 0) {
				Logger.debug("ResourceCounter", "current single mode: "
						+ singleModeCount);
				ret = singleModeCount;
			} else {
				Logger.debug("ResourceCounter", "current multi mode: "
						+ multiModeCount);
				ret = multiModeCount;
			}
			return ret;
		}
	}

	public void increment(int mode) {
		synchronized (this) {
			if (mode == 0) {
				singleModeCount++;
				Logger.debug("ResourceCounter", "increase single mode: "
						+ singleModeCount);
			} else {
				multiModeCount++;
				Logger.debug("ResourceCounter", "increase multi mode: "
						+ multiModeCount);
			}
		}
	}

	/**
	 * Values are not clamped: decrementing single mode from 1 twice gives -1.
	 */
	public void decrement(int mode) {
		synchronized (this) {
			if (mode == 0) {
				singleModeCount--;
				Logger.debug("ResourceCounter", "decrease single mode: "
						+ singleModeCount);
			} else {
				multiModeCount--;
				Logger.debug("ResourceCounter", "decrease multi mode: "
						+ multiModeCount);
			}
		}
	}
}
