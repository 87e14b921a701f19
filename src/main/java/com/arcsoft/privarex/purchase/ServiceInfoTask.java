package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.ServiceInfo;

/**
 * BackgroundTask that load the service plan on background thread.
 */
public class ServiceInfoTask extends BackgroundTask<Void, Void, ServiceInfo> {

	private final int serviceId;
	private final ServiceInfoTaskListener listener;

	@Override
	protected ServiceInfo doInBackground(Void... params) {
		// The loaded info is handed to deliverResult by onPostExecute.
		return loadServiceInfo(params);
	}

	@Override
	protected void onPostExecute(ServiceInfo result) {
		deliverResult(result);
	}

	public ServiceInfoTask(int serviceId, ServiceInfoTaskListener listener) {
		this.serviceId = serviceId;
		this.listener = listener;
	}

	/**
	 * This method is used to load service info.
	 */
	protected ServiceInfo loadServiceInfo(Void... params) {
		return PurchaseManager.getServiceInfo(serviceId);
	}

	/**
	 * This method is used to deliver the service info to the listener.
	 */
	protected void deliverResult(ServiceInfo result) {
		// A null listener drops the result. The result is delivered even when it is null.
		if (listener != null) {
			listener.onServiceInfoLoaded(this, result);
		}
	}
}
