/*
 * Tracks a request by ID with a retry counter that always starts at 3.
 */
package com.arcsoft.privarex;

final class PendingRequest {
	final MainPhonePage page;
	public int retryCount;
	public String requestId;
	public PendingRequest(MainPhonePage page, String requestId) {
		this.page = page;
		this.retryCount = 3;
		this.requestId = requestId;
	}
}
