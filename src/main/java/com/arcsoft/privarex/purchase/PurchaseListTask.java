/*
 * Loads the purchasable plan list for a camera's did in the background, sorted by iOrder. It
 * stores the list and its load state on the owning PlanQueryTask before asking it to deliver
 * results.
 */
package com.arcsoft.privarex.purchase;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class PurchaseListTask extends
		BackgroundTask<String, Void, List<ServicePurInfo>> {

	final PlanQueryTask owner;

	PurchaseListTask(PlanQueryTask subject) {
		owner = subject;
	}

	@Override
	protected List<ServicePurInfo> doInBackground(String... params) {
		return loadPurchaseList(params);
	}

	@Override
	protected void onPostExecute(List<ServicePurInfo> result) {
		onPurchaseListLoaded(result);
	}

	@Override
	protected void onPreExecute() {
        Logger.debug("GetPrivarexServiceInfoTask",
				"get available service list start");

		// Marks the load as running and clears any earlier list, so a stale one cannot be
		// delivered.
		owner.purchaseListState = LoadState.Start;
		owner.purchaseList = null;
	}

	protected List<ServicePurInfo> loadPurchaseList(String... params) {
		ServicePurInfo[] servicePurInfoList = PurchaseManager
                .getPurchaseInfoList(params[0], true);
		List<ServicePurInfo> result = null;
		if (servicePurInfoList != null) {
			// Arrays.asList wraps the array in a fixed-size list, which Collections.sort can still
			// reorder in place.
			result = Arrays.asList(servicePurInfoList);
			Collections.sort(result, new ServicePurInfoOrderComparator(owner));
		}
		return result;
	}

	protected void onPurchaseListLoaded(List<ServicePurInfo> result) {
		// The state and list are stored before notifyIfDone so that it sees this load as ended; a
		// null list means the fetch failed.
		owner.purchaseListState = LoadState.End;
		owner.purchaseList = result;
		if (result != null) {
            Logger.debug("GetPrivarexServiceInfoTask", String.format(
					"get available services list success, size=[%s]",
                    owner.purchaseList.size()));
		} else {
            Logger.debug("GetPrivarexServiceInfoTask",
					"get available service list failed");
		}
		owner.notifyIfDone();
	}

	@Override
	protected void onCancelled() {
		owner.purchaseListState = LoadState.End;
	}
}
