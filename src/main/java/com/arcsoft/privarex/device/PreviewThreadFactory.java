/*
 * Creates threads for device preview tasks, naming them with a shared increasing counter.
 */
package com.arcsoft.privarex.device;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class PreviewThreadFactory implements ThreadFactory {
	
	final GetDevicePreviewManager manager;
	
	private final AtomicInteger threadNumber;
	
	PreviewThreadFactory(GetDevicePreviewManager manager) {
		this.manager = manager;
		this.threadNumber = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable thread) {
		// Counter starts at 1, giving "Get Device Preview Task #1", "#2" and so on.
		return new Thread(thread, "Get Device Preview Task #" + threadNumber.getAndIncrement());
	}


}
