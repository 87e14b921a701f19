/*
 * Wraps one native P2P buffer for each camera source id. open creates a TCPBufferProxy, gets a
 * handle from the BufferSource, and registers with its owning cache only when the handle is
 * non-zero. A zero handle means closed. requestRelease goes through the owner cache while the
 * buffer is open. Audio, callback, face-register and timeline calls are passed on to the proxy
 * along with the handle.
 */
package com.arcsoft.privarex.player;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef.InTimeLineParam;
import com.arcsoft.fullrelayjni.TimelineDef.OutTimeLineParam;
import com.arcsoft.ipcameratablet.LiveViewUrls;

class P2pBuffer extends AbstractTcpBuffer {

	public P2pBuffer(Context context, CameraInfo info, final BufferCache<P2pBuffer> owner) {
		super(info.getSrcId());
		this.context = context;
		url = LiveViewUrls.buildLiveViewUrl(context, info.getSrcId());
		this.owner = owner;
	}
	
	private TCPBufferProxy proxy;
	private long handle;
	
	private final BufferCache<P2pBuffer> owner;
	private String url;
	private final Context context;
	
	@Override
	boolean open(BufferSource source) {
		proxy = new TCPBufferProxy();
		// A result of 0 from init leaves isOpen false, so the buffer is never put into the cache.
		handle = source.init(proxy);
		proxy.AM_Tcp_Buffer_Set_Printlog(Logger.isLoggable());
		
		if (isOpen()) {
			owner.put(this);
		}
		return isOpen();
	}
	
	@Override
	void close() {
		if (isOpen()) {
			// The handle is zeroed before the native uninit, so isOpen is already false while the
			// uninit runs.
			long h = handle;
			handle = 0;
			proxy.AM_P2P_Buffer_Uninit(h);
			proxy = null;
		}
	}


	@Override
	public int addAudio(long audioId) {
		if (proxy != null) {
			// P2P audio also needs the camera's password, which is looked up through PeerManager
			// by source id.
			String did_pwd = PeerManager.getDidPassword(getSourceId());
			return proxy.AM_P2P_Buffer_Add_AudioBuffer(handle, audioId, did_pwd);
		}
		return -1;
	}

	@Override
	public void removeAudio() {
		if (proxy != null) {
			proxy.AM_P2P_Buffer_Remove_AudioBuffer(handle);
		}
	}

	@Override
	public long getIpCameraTime() {
		return 0;
	}

	@Override
	public void setCallback(TCPBufferCallback callback) {
		if (proxy != null) {
			proxy.SetTCPBufferCB(callback);
		}
	}

	@Override
	public String getUrl() {
		// The URL is built in the constructor; it is rebuilt here only if it came out empty.
		if (TextUtils.isEmpty(url)) {
			url = LiveViewUrls.buildLiveViewUrl(context, getSourceId());
		}
		return url;
	}

	@Override
	public void requestRelease(boolean immediate) {
		synchronized (TcpBufferManager.lock) {
			if (isOpen()) {
				// The cache's release lowers the count and then closes or parks the buffer. A
				// buffer that never opened was never cached, so the else branch only lowers its
				// count.
				owner.release(this, immediate);
			} else {
				this.releaseRef();
			}
		}
	}

	@Override
	public void startPreview() {
	}

	@Override
	public void stopPreview() {
	}

	@Override
	public byte[] getThumbnail() {
		throw new IllegalStateException("Can not get thumbnail view p2p");
	}

	@Override
	public void releaseThumbnail(byte[] header) {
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
		return -1;
	}

	@Override
	public int uninstallSdCard() {
		return -1;
	}

	@Override
	public int getTimelineSections(InTimeLineParam inParam, OutTimeLineParam outParam) {
		Logger.debug("TcpBufferManager", "getTimeLineSectionList via p2p");
		// Returns -1 unless there is a proxy and PeerManager reports P2P timeline support for this
		// source.
		if (proxy != null && PeerManager.isP2pTimelineSupported(getSourceId())) {
			return proxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, PeerManager.getDidPassword(getSourceId()), true, inParam, outParam);
		}
		return -1;
	}

}
