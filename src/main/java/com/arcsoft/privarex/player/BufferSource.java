package com.arcsoft.privarex.player;

import com.arcsoft.fullrelayjni.TCPBufferProxy;

/**
 * Describes how to open one native buffer. Buffers are cached under getSourceId(), so two sources
 * with the same id share a single buffer.
 */
public interface BufferSource {
    /**
     * Init TCPBufferProxy and return handle 
     * @param proxy
     * @return 0 if failed
     */
	long init(TCPBufferProxy proxy);
	/**
	 * Unique for a source
	 * @return the buffer source id
	 */
	String getSourceId();
}
