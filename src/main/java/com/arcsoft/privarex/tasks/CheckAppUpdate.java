/*
 * Captures an app name, camera ids, a disabled flag and a callback; each start() call runs a
 * separate CheckAppUpdateTask that reads these fields.
 */
package com.arcsoft.privarex.tasks;

public class CheckAppUpdate {
	
	
	final String app;
	
	final String[] cameras;
	
	final boolean disabled;
	
	/* package */ final CheckAppUpdateCallback callback;

	public CheckAppUpdate(final String app, final String[] cameras, boolean disabled,
			final CheckAppUpdateCallback callback) {
		
		this.app = app;
		this.cameras = cameras;
		this.disabled = disabled;
		this.callback = callback;
	}

	public void start() {
		new CheckAppUpdateTask(this).execute();
	}

}
