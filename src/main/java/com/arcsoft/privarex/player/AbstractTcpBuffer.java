/*
 * Base for reference-counted native stream buffers. The constructor takes the first reference, and
 * the caches add and drop references while holding TcpBufferManager.lock. touch and idleMillis
 * supply the idle ordering that BufferCache uses to evict buffers.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.privarex.Logger;

abstract class AbstractTcpBuffer implements TcpBuffer {
	/**
	 * When last idle! not from creation.
	 * 0 for not idle or set to idle for long time
	 */
	long lastUsedMillis;
	final String sourceId;

	int refCount;

	AbstractTcpBuffer(String sourceId) {
		super();
		this.sourceId = sourceId;
		// A new buffer starts with a count of 1, owned by whoever created it.
		this.addRef();
	}

	public String getSourceId() {
		return sourceId;
	}

	@Override
	public void touch() {
		lastUsedMillis = System.currentTimeMillis();
	}
	
	/**
	 * Returns the time since the last touch, but changes state: once 10 s or more have passed, it
	 * clears lastUsedMillis and returns 0. For example, a buffer touched at 1000 and checked at
	 * 12000 gives 0.
	 */
	long idleMillis(long now) {
		long idle;
		if (lastUsedMillis != 0) {
			idle = now - lastUsedMillis;
			if (idle >= 10 * 1000) {
				idle = 0;
				lastUsedMillis = 0;
			}
		} else {
			idle = 0;
		}
		return idle;
	}

	int addRef() {
		refCount++;
		Logger.info("TcpBufferManager", "addRef tcpbuffer " + this.getSourceId() + " to " + refCount);
		return refCount;
	}

	int releaseRef() {
		refCount--;
		Logger.info("TcpBufferManager", "releaseRef tcpbuffer " + this.getSourceId() + " to " + refCount);
		return refCount;
	}
	
	boolean isInUse() {
		return refCount > 0;
	}

	abstract boolean open(BufferSource source);

	abstract void close();

}
