/*
 * Wraps one native relay buffer for a source id. Its lifecycle matches P2pBuffer: a proxy plus a
 * handle, with cache registration only for a non-zero handle. Uninit, however, goes through
 * TcpBufferSdk. Live preview is shared through previewCount, which is changed under
 * TcpBufferManager.lock, so only the first startPreview starts playback and only the last matching
 * stopPreview stops it. Native players reach the buffer through getUrl, which embeds the handle.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef.InTimeLineParam;
import com.arcsoft.fullrelayjni.TimelineDef.OutTimeLineParam;

class RelayBuffer extends AbstractTcpBuffer {

	public RelayBuffer(String sourceId, final BufferCache<RelayBuffer> owner) {
		super(sourceId);
		this.owner = owner;
	}
	
	public TCPBufferProxy proxy;
	private long handle;
	/**
	 * Counts startPreview calls not yet matched by a stopPreview call.
	 */
	private int previewCount = 0;
	
	private final BufferCache<RelayBuffer> owner;

	
	boolean open(BufferSource source) {
		proxy = new TCPBufferProxy();
		// A result of 0 from init means failure: isOpen stays false and the buffer is not put into
		// the cache.
		handle = source.init(proxy);
		proxy.AM_Tcp_Buffer_Set_Printlog(Logger.isLoggable());
		
		Logger.info("TcpBufferManager", "init tcpbuffer " + this.getSourceId() + " handle = " + handle);
		
		if (isOpen()) {
			owner.put(this);
		}
		return isOpen();
	}
	
	void close() {
		Logger.info("TcpBufferManager", "uninit tcpbuffer " + this.getSourceId());
		if (isOpen()) {
			//real Uninit tcpbuffer
			Logger.info("TcpBufferManager", "real Uninit srcID = " + this.getSourceId() + " handle = " + handle);
			long h = handle;
			// The handle is zeroed before uninit so isOpen reports false from this point on.
			handle = 0;
			TcpBufferSdk.uninitTcpBuffer(proxy, h, this.getSourceId());
			proxy = null;
		}
	}

	
	@Override
	public void removeAudio() {
		if (proxy != null) {
			proxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
		}
	}
	
	public int addAudio(long audioId) {
		if (proxy != null) {
			return proxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, audioId);
		}
		return -1;
	}

	
	@Override
	public long getIpCameraTime() {
		return proxy != null ? proxy.AM_Tcp_Buffer_Get_IPCameTime(handle) : -1;
	}

	
	@Override
	public void setCallback(TCPBufferCallback callback) {
		if (proxy != null) {
			proxy.SetTCPBufferCB(callback);
			// Besides storing the Java callback, this switches callbacks on for this handle in the
			// native buffer.
			proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
		}
	}
	
	
	@Override
	public String getUrl() {
		return "tcpliveview://tcphandle=" + handle;
	}

	
	@Override
	public void requestRelease(boolean immediate) {
		synchronized (TcpBufferManager.lock) {
			if (isOpen()) {
				// The cache's release lowers the count and then closes or parks the buffer; an
				// unopened buffer only has its count lowered.
				owner.release(this, immediate);
			} else {
				this.releaseRef();
			}
		}
	}
	
	@Override
	public void startPreview() {
		if (proxy != null) {
			int count;
			synchronized (TcpBufferManager.lock) {
				// Post-increment: count holds the value from before this call, so only the call
				// that moves 0 to 1 starts playback. The native call runs after the lock is
				// released.
				count = previewCount++;
			}
			if (count == 0) {
				Logger.error("TcpBufferManager", "startLivePreview");
				proxy.AM_Tcp_Buffer_Start_Playback(handle, true, 0, null, null);
			}
		}
	}
	

	@Override
	public void stopPreview() {
		if (proxy != null) {
			int count;
			synchronized (TcpBufferManager.lock) {
				// Post-decrement: a count of 1 means this call brought the counter to 0, so only
				// the last stopper stops playback, after turning callbacks on again.
				count = previewCount--;
			}
			if (count == 1) {
				Logger.error("TcpBufferManager", "stopLivePreview");
				proxy.AM_Tcp_Buffer_Set_Callback(handle, true);
				proxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, null, null);
			}
		}
	}

    public byte[] getThumbnail() {
    	byte[] data = null;
		if (proxy == null) {
			return data;
		}
		
		Logger.info("TcpBufferManager", "getThumbnail tcpbuffer " + this.getSourceId() + " handle = " + handle);
		// The camera is looked up by the first 18 characters of the source id, so a shorter id
		// makes substring throw.
		CameraInfo camera = CameraManager.getInstance().findCameraById(getSourceId().substring(0, 18));
		// When bit 11 of the feature flags is clear, the thumbnail is requested at 1 by 1;
		// otherwise, or when no camera is found, it is requested at 1280 by 720.
		if (camera != null && StringUtils.isBit11Clear(camera.getFeatureFlags())) {
			data = proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, 1, 1, null);
		} else {
			data = proxy.AM_Tcp_Buffer_Get_Thumbnail(handle, 1280, 720, null);
		}
    	return data;
    }

	@Override	
    public void releaseThumbnail(byte[] header){
		if (proxy != null) {
			Logger.info("TcpBufferManager", "releaseThumbnail tcpbuffer " + this.getSourceId() + " handle = " + handle);
			proxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, header);
		}
    }
	
    public boolean isOpen() {
    	return handle != 0;
    }
	
	@Override
	public void startFaceRegister(int bFront) {
		if (proxy != null) {
			proxy.AM_Tcp_Buffer_StartFaceRegister(handle, "123456", bFront, 0, 0);
		}
	}

	@Override
	public int querySdCardInfo(SDCardUsage usage) {
		if (proxy == null) {
			return -1;
		}

		Logger.info("TcpBufferManager", "getSDCardInfo tcpbuffer " + this.getSourceId() + " handle = " + handle);
		int ret = proxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, usage, null);
		return ret;
	}

	@Override
	public int uninstallSdCard() {
		if (proxy == null) {
			return -1;
		}

		Logger.info("TcpBufferManager", "unInstallSDCard tcpbuffer " + this.getSourceId() + " handle = " + handle);
		int ret = proxy.AM_Tcp_Buffer_Uninstall_SDCard(handle, null);
		return ret;
	}

	@Override
	public int getTimelineSections(InTimeLineParam inParam, OutTimeLineParam outParam) {
		Logger.debug("TcpBufferManager", "getTimeLineSectionList via relay");
		if (proxy != null) {
			// The relay path passes no password and false, where the P2P path passes the password
			// and true.
			return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, null, false, inParam, outParam);
		}
		return -1;
	}
}
