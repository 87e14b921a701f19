/*
 * Loads a camera's full service list and its purchasable plan list on background tasks and reports
 * both to a PlanListener. start may first refresh the camera record by source id. The two list
 * tasks then mark their LoadState, store their results on this object and each call notifyIfDone.
 * Once neither load is marked Start, notifyIfDone delivers the lists, or first re-reads the camera
 * by did when its paid, assigned plan lacks an end time or billing amount. A failed step delivers
 * nulls.
 */
package com.arcsoft.privarex.purchase;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/**
 * The GetPrivarexServiceInfoTask, implement the service list load process.
 */
public class PlanQueryTask {

	/**
	 * Fields without an access modifier are read and written directly by the task classes in this
	 * package.
	 */
	PlanListener callback;
	CameraInfo cameraInfo;
	LoadState serviceListState = LoadState.End;
	List<ServiceInfo> serviceList;
	private BackgroundTask<?, ?, ?> serviceListTask;
	LoadState purchaseListState = LoadState.End;
	List<ServicePurInfo> purchaseList;
	private BackgroundTask<?, ?, ?> purchaseListTask;
	private BackgroundTask<?, ?, ?> cameraUpdateTask;

	/**
	 * The basic construct, initialize with callback listener.
	 */
	public PlanQueryTask(PlanListener listener) {
		callback = listener;
	}

	/**
	 * Start the GetPrivarexServiceInfoTask.
	 * 
	 * @param camera
	 *            the source camera info.
	 * @param updateCamera
	 *            current camera info not have the service and start/end time
	 *            info, mark this to true to have the device info refresh.
	 */
	public void start(CameraInfo camera, boolean updateCamera) {
		// A null camera is reported at once as a failed load with two nulls.
		if (camera == null) {
            Logger.debug("GetPrivarexServiceInfoTask",
					"start, return failed bacause camera info is null");
			if (callback != null) {
				callback.onLoaded(null, null);
			}
			return;
		}

        Logger.debug("GetPrivarexServiceInfoTask", String.format(
                "start, did=[%s], service=[%s], callback=[%s]",
                camera.getDid(), camera.getServiceId(), callback != null));

		// cameraInfo must be set before any task starts, since every task reads its ids from it.
		cameraInfo = camera;
		if (updateCamera) {
			updateCameraInfo();
		} else {
            loadServiceLists();
        }
	}

	private void updateCameraInfo() {

        Logger.debug("GetPrivarexServiceInfoTask", "updateCameraInfo start");
		cameraUpdateTask = new CameraUpdateTask(this)
				.execute(cameraInfo.getSrcId());
	}

	final void loadServiceLists() {

		serviceListTask = new ServiceListTask(this)
				.execute(cameraInfo.getServiceId());

		purchaseListTask = new PurchaseListTask(this)
				.execute(cameraInfo.getDid());
	}

	/**
	 * Notify the result to caller.
	 */
	final void notifyIfDone() {
		// Proceeds only when neither list load is marked Start, so a task that finishes first
		// waits for the other.
		if (serviceListState == LoadState.End
				&& purchaseListState == LoadState.End) {
			if (serviceList != null && needsCameraUpdate()) {
                Logger.debug("GetPrivarexServiceInfoTask",
						"need to update camera info");
				cameraUpdateTask = new CameraRefreshTask(this)
						.execute(cameraInfo.getDid());
			} else {
                Logger.debug("GetPrivarexServiceInfoTask", "start callback");
				if (callback != null) {
					callback.onLoaded(serviceList, purchaseList);
				}
			}
		}
	}

	/**
	 * Finds the camera's current service by id in serviceList. For example, with service id 7
	 * found and neither free nor unassigned, an empty end time or billing amount returns true; an
	 * id that is not in the list returns false.
	 */
	private boolean needsCameraUpdate() {
		ServiceInfo currentService = null;
		for (ServiceInfo service : serviceList) {
			if (service.iServiceID == cameraInfo.getServiceId()) {
				currentService = service;
				break;
			}
		}
		return currentService == null ? false : !PurchaseHelper.isFreePlan(currentService)
                && !PurchaseHelper.isUnassigned(currentService)
				&& (TextUtils.isEmpty(cameraInfo.getEndTime()) || TextUtils
				.isEmpty(cameraInfo.getBillingAmount()));
	}

	/**
	 * Cancels the three tasks and marks both loads ended, so isLoading returns false at once; the
	 * callback itself is kept.
	 */
	public void cancel() {
		if (cameraUpdateTask != null) {
			cameraUpdateTask.cancel(true);
			cameraUpdateTask = null;
		}
		if (serviceListTask != null) {
			serviceListTask.cancel(true);
			serviceListTask = null;
		}
		serviceListState = LoadState.End;
		if (purchaseListTask != null) {
			purchaseListTask.cancel(true);
			purchaseListTask = null;
		}
		purchaseListState = LoadState.End;
	}

	public boolean isLoading() {
		return serviceListState == LoadState.Start
				|| purchaseListState == LoadState.Start;
	}
}
