/*
 * Sets the UPNS subscribe type for UPNSManager.upnsDeviceId and reports the final return code to
 * the optional callback. It first waits while registerState is 3, then retries failed calls.
 * EventTracker records Step1 when the work starts and Step2 when the result is delivered.
 */
package com.arcsoft.privarex.upns;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.upns.Result;
import com.arcsoft.upns.UPNS;

final class UpnsSubscribeTask extends BackgroundTask {
	private static final String TAG = "UPNSManager";

	final int subscribeType;
	final UPNS upns;
	final int retryCount;
	final ResultCallback callback;

	UpnsSubscribeTask(int subscribeType, UPNS upns, int retryCount, ResultCallback callback) {
		super();
		this.subscribeType = subscribeType;
		this.upns = upns;
		this.retryCount = retryCount;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return subscribe((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSubscribed((Result) result);
	}

	protected Result subscribe(Void... params) {
		EventTracker.track(CameraAction.UpnsSubscription, SetupStep.Step1);

		Logger.info(TAG, "subscribe start: " + this.subscribeType);
		// wait for a running registration to be cancelled before subscribing
		for (int retry = 0; retry < 30 && UPNSManager.registerState == 3; ++retry) {
			// Each pass sets cancelled and sleeps 1000 ms. After 30 passes, about 30 s, the
			// subscribe goes ahead even if the state is still 3.
			Logger.info(TAG, String.format("waiting cancel register: %s, status: %s", retry, UPNSManager.registerState));
			UPNSManager.cancelled = true;
			SystemClock.sleep(1000);
		}
		// This timeout is 20, while the other tasks use 30.
		this.upns.SetTimeout(20);
		Result res = this.upns.SetSubscribeType(UPNSManager.upnsDeviceId, subscribeType, "com.talmera.aws", true);
		Logger.info(TAG, String.format("subscribe result: %s, %s, %s", res.iRetCode, res.strDetail, res.strError));
		// retryCount counts all attempts, including the first: retryCount 3 gives at most 3 calls,
		// and 0 or 1 gives only the first. Codes 0 and -14 stop the retries at once, and there is
		// no delay between attempts.
		for (int retry = 1; res.iRetCode != 0 && res.iRetCode != -14 && retry < retryCount; ++retry) {
			res = this.upns.SetSubscribeType(UPNSManager.upnsDeviceId, subscribeType, "com.talmera.aws", true);
			Logger.info(TAG, String.format("subscribe result: %s, %s, %s", res.iRetCode, res.strDetail, res.strError));
		}
		return res;
	}

	/**
	 * The callback gets the last attempt's return code with a null payload.
	 */
	protected void onSubscribed(Result result) {
		EventTracker.track(CameraAction.UpnsSubscription, SetupStep.Step2);

		Logger.info(TAG, "subscribe end");
		if (callback != null) {
			callback.onResult(result.iRetCode, null);
		}
	}
}
