/*
 * Record for one notification: its type, message, camera id and timestamp.
 */
package com.arcsoft.privarex;

 // Notification Item
class NotificationItem {
	final MainPhonePage owner;
	int type;
	String message;
	String cameraId;
	String timestamp;
	
	NotificationItem(MainPhonePage owner) {
		this.owner = owner;
	}
}
