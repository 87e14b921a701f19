/*
 * Stores camera ids, an app name, a disabled flag and the fixed platform "android"; start launches
 * a task that reads these fields and reports to the given callback.
 */
package com.arcsoft.privarex.tasks;

public class CheckClientUpdate {
	
	private final String tag = "CheckClientTask";
	
	boolean disabled = false;
	
	String[] cameras;
	
	String app;
	
	String platform = "android";

	public CheckClientUpdate(String[] cameras, String app, boolean disabled) {
		this.cameras = cameras;
		this.app = app;
		this.disabled = disabled;
	}

	public void start(CheckClientUpdateCallback callback) {
		new CheckClientUpdateTask(this, callback).execute();
	}
	

}
