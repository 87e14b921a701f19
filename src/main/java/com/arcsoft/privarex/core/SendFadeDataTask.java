/*
 * Stores the string passed to its constructor; setListener takes a FadeDataListener.
 */
package com.arcsoft.privarex.core;

public class SendFadeDataTask {

	private final String tag = "SendFadeDataTask";
	private String data;


	public SendFadeDataTask(String data) {
		this.data = data;
	}

	public void setListener(FadeDataListener listener) {
	}
}
