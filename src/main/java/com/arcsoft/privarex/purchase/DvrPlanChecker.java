/*
 * Polls the server for one device's info on a new worker thread and hands the result to a
 * DvrPlanCallback. start launches a thread that asks PurchaseManager every 500 ms until info comes
 * back, an exception ends the loop, or cancel sets the shared canceled flag. The callback then
 * runs on that worker thread, not the UI thread, and is skipped if the flag was set.
 */
package com.arcsoft.privarex.purchase;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.esd.DeviceInfo;

/**
 * DvrPlanChecker queries device info in a background thread until it is
 * available, and the result will be passed to DvrPlanCallback.
 */
public class DvrPlanChecker {

    DvrPlanCallback callback;

    String deviceId;

    /**
     * Set by cancel and read by the worker before each query and before the callback. It is never
     * cleared, so a canceled checker that is started again delivers nothing.
     */
    boolean canceled = false;

    public DvrPlanChecker(String did, DvrPlanCallback callback) {
        this.deviceId = did;
        this.callback = callback;
    }

    /**
     * Each call starts a separate thread, so calling it twice polls twice and may invoke the
     * callback twice.
     */
    public void start() {
        class CheckDvrPlanTask implements Runnable {
            @Override
            public void run() {
                final String tag = "CheckDvrPlanTask";
                Logger.info(tag, "CheckDvrPlanTask start: " + deviceId);
                DeviceInfo info = null;
                try {
                    while (!canceled) {
                        Logger.info(tag, "CheckDvrPlanTask start to get DeviceInfo: " + deviceId);
                        info = PurchaseManager.getDeviceInfoByDid(deviceId, true);
                        if (info != null) {
                            break;
                        }
                        SystemClock.sleep(500);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "CheckDvrPlan occur unexpected error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (!canceled) {
                        if (callback != null) {
                            Logger.info(tag, "CheckDvrPlan invoke callback");
                            try {
                                callback.onDeviceInfo(info);
                            } catch (Exception e) {
                                Logger.error(tag, "Occur unexpected error while execute callback: " + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            Logger.info(tag, "CheckDvrPlan have not been set callback");
                        }
                    } else {
                        Logger.info(tag, "CheckDvrPlan has been canceled.");
                    }
                }
            }
        }
        new Thread(new CheckDvrPlanTask(), "CheckDvrPlanTask").start();
    }

    public void cancel() {
        Logger.info("CheckDvrPlanTask", "set to canceled");
        canceled = true;
    }

}
