/*
 * Loads every service plan for a camera in the background, stores the list and load state on the
 * owning PlanQueryTask, then asks it to deliver results.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.ServiceInfo;

import java.util.Arrays;
import java.util.List;

class ServiceListTask extends BackgroundTask<Integer, Void, List<ServiceInfo>> {

	final PlanQueryTask owner;

	ServiceListTask(PlanQueryTask subject) {
		owner = subject;
	}

	@Override
	protected List<ServiceInfo> doInBackground(Integer... params) {
		return loadServiceList(params);
	}

	@Override
	protected void onPostExecute(List<ServiceInfo> result) {
		onServiceListLoaded(result);
	}

	@Override
	protected void onPreExecute() {
        Logger.debug("GetPrivarexServiceInfoTask", "get all service list start");

		// Marks the load as running and drops the previous list before the fetch begins.
		owner.serviceListState = LoadState.Start;
		owner.serviceList = null;
	}

	protected List<ServiceInfo> loadServiceList(Integer... params) {
		int serviceId = params[0];
		List<ServiceInfo> result = null;
		// A service id above 0 fetches the list, reading the id again from owner.cameraInfo, and a
		// null array from the fetch yields a null list. An id of 0 or less, for example -1, yields
		// one entry with that id, zero price and days, and saved clips of "-1".
		if(serviceId > 0) {
			ServiceInfo[] services = PurchaseManager.getAllServiceList(owner.cameraInfo.getServiceId());
			result = services != null ? Arrays.asList(services) : null;
		} else {
			// No active service: report a single expired placeholder entry
			ServiceInfo serviceInfo = new ServiceInfo();
			serviceInfo.iServiceID = serviceId;
			serviceInfo.dPrice = 0;
			serviceInfo.sServiceName = "Expired";
			serviceInfo.iDVRDays = 0;
			serviceInfo.sSavedclips = "-1";
			result = Arrays.asList(new ServiceInfo[]{serviceInfo});
		}
		return result;
	}

	protected void onServiceListLoaded(List<ServiceInfo> result) {
		// The state is set to End before notifyIfDone so that this load no longer holds the
		// delivery back.
		owner.serviceListState = LoadState.End;
		owner.serviceList = result;
		if (result != null) {
            Logger.debug("GetPrivarexServiceInfoTask", String.format(
					"get all service list success, size=[%s]", result.size()));
		} else {
            Logger.debug("GetPrivarexServiceInfoTask",
					"get all service list failed");
		}
		owner.notifyIfDone();
	}

	@Override
	protected void onCancelled() {
		owner.serviceListState = LoadState.End;
	}
}
