/*
 * TcpBufferManager returns this buffer when a cache is disabled and openAnyway is false, and a
 * closed BufferCache returns it from get. None of its methods reach native code, and none hold
 * state, so one shared instance serves all callers.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TimelineDef.InTimeLineParam;
import com.arcsoft.fullrelayjni.TimelineDef.OutTimeLineParam;

final class EmptyTcpBuffer implements TcpBuffer {
	@Override
	public void touch() {
	}

	@Override
	public int addAudio(long clientHandle) {
		// The int-returning calls report -1, except getTimelineSections, which returns 0.
		return -1;
	}

	@Override
	public long getIpCameraTime() {
		return 0;
	}

	@Override
	public void setCallback(TCPBufferCallback callback) {
	}

	@Override
	public String getUrl() {
		return "";
	}

	@Override
	public void requestRelease(boolean immediate) {
	}

	@Override
	public void startPreview() {
	}

	@Override
	public void stopPreview() {
	}

	@Override
	public byte[] getThumbnail() {
		// Callers get null here, where P2pBuffer throws an exception instead.
		return null;
	}

	@Override
	public void releaseThumbnail(byte[] header) {
	}

	@Override
	public void removeAudio() {
	}

	@Override
	public void startFaceRegister(int bFront) {
		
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
		return 0;
	}
}
