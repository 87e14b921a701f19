package com.arcsoft.privarex.player;

import android.os.Handler;
import android.os.Looper;

import com.arcsoft.privarex.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Not thread safe
 */
class BufferCache<T extends AbstractTcpBuffer> implements Runnable {
	/**
	 * Holds every open buffer, whether in use or idle. idleBuffers is always a subset of it,
	 * holding the buffers with no references.
	 */
	private HashMap<String, T> buffers = new HashMap<String, T>();

	/**
	 * These buffers are not used, so put them in this map first, 
	 * then we create/release to evict them 
	 */
	private HashMap<String, T> idleBuffers = new HashMap<String, T>();
	
	private boolean cleanupScheduled = false;
	private Handler handler;
	private boolean closed = false;
	
	final boolean enabled;
	
	

	public BufferCache(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Called by a buffer only after it opened successfully. A disabled cache never keeps a buffer,
	 * so its buffers close on their first release.
	 */
	void put(T buffer) {
		if (!enabled) {
			return;
		}
		
		buffers.put(buffer.getSourceId(), buffer);
		cleanupIdle();
	}
	
	
	/**
	 * Runs on the cleaner thread without TcpBufferManager.lock. The closed flag makes a second
	 * call do nothing.
	 */
	synchronized void closeAll() {
		if (!closed) {
			closed = true;
		} else {
			return;
		}
		
		Iterator<T> it = buffers.values().iterator();
		while (it.hasNext()) {
			AbstractTcpBuffer buffer = it.next();
			if (!buffer.isInUse()) {
				buffer.close();
			} else {
				// how can this happen??
				buffer.close();
				Logger.warn("TcpBufferManager", "some buffer is in used, need note: " + buffer.getSourceId());
			}
		}
		buffers.clear();
		idleBuffers.clear();
		
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	
	/**
	 * Only a hit raises the reference count. A count of 1 after the raise means the buffer was
	 * idle, so it leaves idleBuffers.
	 */
	TcpBuffer get(String srcId) {
		if (closed) {
			return TcpBufferManager.EMPTY_BUFFER;
		}
		
		T buffer = buffers.get(srcId);
		if (buffer != null) {
			if (buffer.addRef() == 1) {
				// It was idle
				idleBuffers.remove(srcId);
			}
		}
		return buffer;
	}
	
	/**
	 * Close when no reference, unless it is always open
	 * @param buffer
	 * @param immediately
	 */
	synchronized void release(T buffer, boolean immediately) {
		Logger.info("TcpBufferManager", "will close tcpBuffer " + buffer.getSourceId());
		
		int count = buffer.releaseRef();
		if (immediately || !enabled||(closed&&count==0)) {
			Logger.info("TcpBufferManager", "immediatelay close it");
			buffer.close();
			buffers.remove(buffer.getSourceId());
		} else {
			if (count == 0) {
				Logger.info("TcpBufferManager", "no reference, so add to checkMap ");
				// A buffer that reaches zero references twice without a get() in between would
				// already be in the map, which breaks the ref-count rule.
				if (idleBuffers.put(buffer.getSourceId(), buffer) != null) {
					throw new IllegalStateException("can't be here, why??");
				}
				cleanupIdle();
			} else {
				Logger.info("TcpBufferManager", "tcpbuffer has reference, so wait, count = " + count);
			}
		}
	}


	/**
	 * 1 when more than 16, will evict some 
	 *   limit:   evict such buffers idle time >= 10 seconds, or max to do 4 times per cleanup task
	 * 2 if nothing was evicted, next cleanup will be scheduled after the shortest idle time
	 * 3 internally each eviction will remove idle state buffer from idleBuffers.
	 * 4 so if idleBuffers is empty, cleanup is no use
	 */
	private synchronized void cleanupIdle() {
		if (cleanupScheduled) {
			cleanupScheduled = false;
			getHandler().removeCallbacks(this);
		}
		// Nothing is evicted until more than 16 buffers are open, for example 17 open with at
		// least one idle.
		if (!(buffers.size() > 16
				&& idleBuffers.size() > 0)) {
			return;
		}

		final ArrayList<AbstractTcpBuffer> list = new ArrayList<AbstractTcpBuffer>(idleBuffers.size());
		list.addAll(idleBuffers.values());
		
		final long now = System.currentTimeMillis();
		Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                AbstractTcpBuffer left = (AbstractTcpBuffer)object1;
                AbstractTcpBuffer right = (AbstractTcpBuffer)object2;
                
                long left1 = left.idleMillis(now);
                long right1 = right.idleMillis(now);
                
                return left1 == right1 ? 0 : left1 > right1 ? 1 : -1;
                
            }

        });
		
		int count = TcpBufferManager.maxEvictPerPass;
		while (count > 0 && list.size() > 0) {
			AbstractTcpBuffer buffer = list.get(0);
			long idle = buffer.idleMillis(now);
			if (idle == 0) {
				list.remove(0);
				idleBuffers.remove(buffer.getSourceId());
				buffers.remove(buffer.getSourceId());
				buffer.close();
				
				count--;
			} else {
				break;
			}
		}
		
		// If nothing was evicted, the check runs again once the buffer at the head of the list
		// should have passed 10 seconds. That is an approximation, because the delay is its idle
		// time, not the time remaining.
		if (count == TcpBufferManager.maxEvictPerPass) {
			cleanupScheduled = true;
			AbstractTcpBuffer buffer = list.get(0);
			getHandler().postDelayed(this, buffer.idleMillis(now));
		}
	}

	private Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	@Override
	public void run() {
		// Takes the manager lock because this runs on the main looper, apart from the calls that
		// normally arrive under that lock.
		synchronized (TcpBufferManager.lock) {
			cleanupScheduled = false;
			cleanupIdle();
		}
	}
	
}
