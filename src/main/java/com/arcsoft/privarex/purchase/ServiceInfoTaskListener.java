package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;

/**
 * The listener that will called out after load device service info.
 */
public interface ServiceInfoTaskListener {
	/**
	 * sender tells which task finished when several run at once. result is passed on unchecked.
	 */
	public void onServiceInfoLoaded(ServiceInfoTask sender, ServiceInfo result);
}
