package com.arcsoft.privarex;

/**
 * A plain record for one client update entry, built by ClientVersionCheckCallback.
 */
class ClientUpdateInfo {
	final MainPhonePage page;
	ClientUpdateInfo(MainPhonePage page) {
		this.page = page;
	}
	
	String versionName;
	int forceUpdate;
	String version;
	String url;
	int urlType;
	String checksum;
}
