/*
 * When run, closes every buffer in three caches that are no longer in use, in order: p2p, relay,
 * then four-channel. TcpBufferManager.clear runs it on a new thread after putting fresh caches in
 * their place.
 */
package com.arcsoft.privarex.player;

class BufferCacheCleaner implements Runnable {

	private final BufferCache<P2pBuffer> p2pCache;
	private final BufferCache<RelayBuffer> relayCache;
	private final BufferCache<RelayBuffer> fourChannelCache;
	
	
	public BufferCacheCleaner(BufferCache<P2pBuffer> p2pCache,
			BufferCache<RelayBuffer> relayCache,
			BufferCache<RelayBuffer> fourChannelCache) {

		this.p2pCache = p2pCache;
		this.relayCache = relayCache;
		this.fourChannelCache = fourChannelCache;
	}


	@Override
	public void run() {
		p2pCache.closeAll();
		relayCache.closeAll();
		fourChannelCache.closeAll();
	}

}
