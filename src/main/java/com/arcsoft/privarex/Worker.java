/*
 * A runnable job with an id and a name that can also be prepared and cancelled.
 */
package com.arcsoft.privarex;

public interface Worker extends Runnable {
	public String getId();
	public String getName();
	public void cancel();
	public void prepare();
}
