package com.arcsoft.privarex.player;

import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TimelineDef.InTimeLineParam;
import com.arcsoft.fullrelayjni.TimelineDef.OutTimeLineParam;

/**
 * Each buffer returned by a TcpBufferManager getter must be given back with requestRelease exactly
 * once.
 */
public interface TcpBuffer {

	/**
	 *  Touch it to extend to open state
	 */
	void touch();
	
	/**
	 * Add a audio
	 * @param audioId
	 * @return 0 once the buffer takes it
	 */
	int addAudio(long audioId);
	

	/**
	 * Set the callback of the native buffer
	 * @param callback
	 */
	void setCallback(TCPBufferCallback callback);
	

	/**
	 * The Url to open by native players
	 * 
	 * For relay: "tcpliveview://tcphandle=" + client_handle
	 * For p2p: the live view url of the camera
	 * @return url
	 */
	String getUrl();

	/**
	 * Release a reference to this buffer.
	 * @param now true to close now, false to let the cache decide when to close it
	 */
	void requestRelease(boolean now);
	

	/**
	 * Start preview
	 */
	void startPreview();

    /**
     * Stop preview
     */
	void stopPreview();

	/**
     * 获取当前buffer的缩略图
     */
	byte[] getThumbnail();	
    /**
     * 释放内部的缩略图引用的内存
     * @param header 回收的缩略图内存
     */
	void releaseThumbnail(byte[] header);
	
	long getIpCameraTime();
	
	void removeAudio();

	void startFaceRegister(int bFront);
	
	int querySdCardInfo(SDCardUsage usage);
	
	int uninstallSdCard();
	
	int getTimelineSections(InTimeLineParam inParam, OutTimeLineParam outParam);
}
