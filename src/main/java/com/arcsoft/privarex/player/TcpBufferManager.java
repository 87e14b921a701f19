/*
 * Hands out shared TcpBuffer instances keyed by source id from three static caches: P2P, relay and
 * four-channel. All access goes through the static lock. Each getter returns EMPTY_BUFFER when its
 * cache is disabled and openAnyway is false. Otherwise it reuses a cached buffer, which adds a
 * reference, or builds and opens a new one, which starts with one reference. The buffer is
 * returned whether or not open succeeded. clear hands the current caches to a background thread to
 * be closed and installs fresh ones.
 */
package com.arcsoft.privarex.player;

import android.content.Context;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class TcpBufferManager {

    /**
     * P2P and relay caching both follow the same config flag.
     */
    public static final boolean p2pEnabled = AppConfig.tcpBufferCacheEnabled;
	public static final boolean relayEnabled = AppConfig.tcpBufferCacheEnabled;
	public static final boolean fullChannelEnabled = AppConfig.fullChannelBufferEnabled;
	
	/**
	 * At most this many idle buffers are evicted per cleanup pass
	 */
	static final int maxEvictPerPass = Math.max(1, 4);

	/**
	 * Limit multi thread access
	 */
	static Object lock = new Object();
	
	private static BufferCache<P2pBuffer> p2pCache = new BufferCache<P2pBuffer>(p2pEnabled);
	private static BufferCache<RelayBuffer> relayCache = new BufferCache<RelayBuffer>(relayEnabled);
	/**
	 * This cache is always built disabled, so put stores nothing and release closes buffers at
	 * once; four-channel buffers are never kept here for reuse.
	 */
	private static BufferCache<RelayBuffer> fourChannelCache = new BufferCache<RelayBuffer>(false);
	
	private static Runnable cleanupTask = new CleanupTask();
	
	/**
	 * Shared buffer returned when a cache is disabled; it has no native state.
	 */
	static TcpBuffer EMPTY_BUFFER = new EmptyTcpBuffer();
	
	public static void clear() {
		Logger.info("TcpBufferManager", "begin tcpbuffer clear");
		// Removes any pending cleanupTask from the application handler so it does not run clear
		// again.
		IPCamApplication.getHandler().removeCallbacks(cleanupTask);
		
		synchronized (lock) {
			//close all in background
			new Thread(new BufferCacheCleaner(p2pCache, relayCache, fourChannelCache)).start();
			
			// Buffers still in use keep their old cache as owner. Once that cache is closed,
			// releasing their last reference closes them immediately.
			p2pCache = new BufferCache<P2pBuffer>(p2pEnabled);
			relayCache = new BufferCache<RelayBuffer>(relayEnabled);
			fourChannelCache = new BufferCache<RelayBuffer>(false);
		}
	}
	
	
	public static TcpBuffer getP2pBuffer(final Context context, final CameraInfo info, boolean openAnyway) {
		BufferSource source = new BufferSource() {
			
			@Override
			public long init(TCPBufferProxy proxy) {
				return proxy.AM_P2P_Buffer_Init(PeerManager.getP2pHandle(), 0);
			}
			
			@Override
			public String getSourceId() {
				return info.getSrcId();
			}
		};
		
		synchronized (lock) {
			// openAnyway skips the enabled check: a new buffer is still opened, although a
			// disabled cache's put keeps nothing.
			if (!openAnyway && !p2pCache.enabled) {
				return EMPTY_BUFFER;
			}
			
			final String srcId = source.getSourceId();
			// A cache hit adds a reference; a miss returns null and leads to a new buffer.
			TcpBuffer buffer = p2pCache.get(srcId);
			if (buffer == null) {
		   		P2pBuffer p2pBuffer = new P2pBuffer(context, info, p2pCache);
		   		buffer = p2pBuffer;
		   		p2pBuffer.open(source);
		   	}
			return buffer;
		}
	}
	
	public static TcpBuffer getRelayBufferFrom(final BufferSource source, boolean openAnyway, String from) {
		// The from label only identifies the caller in the log.
		Logger.error("TcpBufferManager", "getTcpProxy from " + from);
		synchronized (lock) {
			if (!openAnyway && !relayCache.enabled) {
				return EMPTY_BUFFER;
			}
			
			final String srcId = source.getSourceId();
			TcpBuffer buffer = relayCache.get(srcId);
			if (buffer != null) {
				Logger.error("TcpBufferManager", "get tcpbuffer from exist " + srcId);
			} else {
				Logger.error("TcpBufferManager", "get tcpbuffer from new " + srcId);
				RelayBuffer relayBuffer = new RelayBuffer(srcId, relayCache);
				buffer = relayBuffer;
				relayBuffer.open(source);
			}
			return buffer;
		}
	}
	
	/**
	 * Get relay tcp buffer for the camera, using its local config source
	 * @param context
	 * @param info
	 * @return
	 */
	public static TcpBuffer getRelayBuffer(final Context context, final CameraInfo info) {
		
		synchronized (lock) {
			if (!relayCache.enabled) {
				return EMPTY_BUFFER;
			}
			
			// The source comes from TcpConfigFactory, and this getter has no openAnyway, so a
			// disabled relay cache always returns EMPTY_BUFFER.
			BufferSource source = TcpConfigFactory.createLocalConfigSource(context, info);
			final String srcId = source.getSourceId(); 
			TcpBuffer buffer = relayCache.get(srcId);
			if (buffer != null) {
				Logger.debug("TcpBufferManager", "get tcpbuffer from exist " + srcId);
			} else {
				Logger.debug("TcpBufferManager", "get tcpbuffer from new " + srcId);
				RelayBuffer relayBuffer = new RelayBuffer(srcId, relayCache);
				buffer = relayBuffer;
				relayBuffer.open(source);
			}

			return buffer;
		}
	}

	public static TcpBuffer getFourChannelBuffer(BufferSource source, boolean openAnyway) {
		synchronized (lock) {
			if (!openAnyway && !fourChannelCache.enabled) {
				return EMPTY_BUFFER;
			}

			final String sourceId = source.getSourceId(); 
			// A relay buffer for the same id is reused first, taking a reference in relayCache;
			// fourChannelCache is checked only after that.
			TcpBuffer buffer = relayCache.get(sourceId);
			if (buffer != null) {
				Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from existed in gFullBufInfo " + sourceId);
			} else {
				buffer = fourChannelCache.get(sourceId);
				if (buffer != null) {
					Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from existed in gFull4BufInfo " + sourceId);
				}
			}
			
			if (buffer != null) {
				Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from exist " + sourceId);
			} else {
				Logger.debug("TcpBufferManager", "get tcpbuffer for 4 channel from new " + sourceId);
				// New four-channel buffers are owned by fourChannelCache, so their release goes
				// through that disabled cache and closes them.
				RelayBuffer relayBuffer = new RelayBuffer(sourceId, fourChannelCache);
				buffer = relayBuffer;
				relayBuffer.open(source);
			}
			return buffer;
		}
	}
	
}
