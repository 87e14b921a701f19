package com.arcsoft.privarex.purchase;

/**
 * Told the answer to a command sent through PurchaseManager.
 */
public interface PurchaseListener {
	/**
	 * deviceId is the camera the command went to, command and subCommand are the ones sent, data
	 * is the value the command carried and resultCode is 0 on success.
	 */
	public void onResult(String deviceId, int command, int subCommand, Object data, int resultCode);
}
