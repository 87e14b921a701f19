/*
 * Wraps a caller's ServiceConnection. LinkServiceUtils.service is set from the LinkBinder before
 * the caller hears of a connection, and cleared only after the caller has handled a disconnection.
 */
package com.arcsoft.privarex.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.arcsoft.homelink.LinkBinder;

class LinkServiceConnection implements ServiceConnection {
	ServiceConnection delegate;

	LinkServiceConnection(ServiceConnection delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The bound binder must be a LinkBinder.
		LinkBinder binder = (LinkBinder) service;
		LinkServiceUtils.service = binder.getService();
		
		if (delegate != null) {
			delegate.onServiceConnected(name, service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (delegate != null) {
			delegate.onServiceDisconnected(name);
		}
		LinkServiceUtils.service = null;
	}
}
