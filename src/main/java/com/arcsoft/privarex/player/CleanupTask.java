/*
 * Logs a message, then drops every cached buffer through TcpBufferManager.clear.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.privarex.Logger;

final class CleanupTask implements Runnable {
	@Override
	public void run() {
		Logger.info("TcpBufferManager", "no activity use tcpbuffer so all stop.");
		TcpBufferManager.clear();
	}
}
