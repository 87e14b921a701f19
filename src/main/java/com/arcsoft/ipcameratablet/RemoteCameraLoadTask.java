/*
 * Fetches the camera list through BackgroundTask: doInBackground only calls loadCameras, and
 * onPostExecute only calls onCameraListLoaded with the list that step produced. Both steps work
 * only through the page reference, reading and changing its fields such as firstShow, startResult
 * and bindPhonePending and calling its helpers. The load step always refreshes cameraInfoManager
 * before copying its list. The completion step checks that the page is still alive before doing
 * anything, then logs analytics, merges, starts the refresh work and, on the first load only,
 * picks one launch action.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the camera list off the UI thread, then on completion logs analytics, merges the list into
 * the page and decides whether to auto-open a player or show a dialog.
 */
class RemoteCameraLoadTask extends BackgroundTask<Void, Void, List<CameraInfo>> {
    final MainTabletPage page;

    RemoteCameraLoadTask(MainTabletPage mainTabletPage) {
        this.page = mainTabletPage;
    }

    @Override
    protected List<CameraInfo> doInBackground(Void... voidArr) {
        return loadCameras(voidArr);
    }

    @Override
    protected void onPostExecute(List<CameraInfo> list) {
        onCameraListLoaded(list);
    }

    /**
     * Does nothing once the page is destroyed; a null list means loading failed and only the
     * failure dialog is shown.
     */
    protected void onCameraListLoaded(List<CameraInfo> list) {
        Map<String, String> sessionParams;
        // There is no else branch, so on a destroyed page even the failure dialog is skipped.
        if (!this.page.isDestroyed()) {
            // Dismissing the progress dialog can throw IllegalArgumentException if its window is
            // already gone, so the error is logged instead of aborting the rest.
            try {
                this.page.dismissProgress();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            Logger.info("MainTabletPage", "get device list end in main");
            if (list != null) {
                HashMap params = new HashMap();
                // The provider is picked by an exact match on the statistics type: only "Flurry"
                // goes to Flurry, and any other value, even a different spelling, goes to Umeng.
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    // The count is taken from the manager's full list, not from the possibly
                    // group-filtered list passed in.
                    params.put("number", this.page.cameraInfoManager.getCameras().size() + "");
                    FlurryHelper.logEventWithParams("camera num in account", params);
                    FlurryHelper.logEventWithParams("Start session after login : CRS", PurchaseHelper.buildAnalyticsParams(this.page.cameraInfoManager.getCameras()));
                } else {
                    params.put("number", this.page.cameraInfoManager.getCameras().size() + "");
                    // The count argument here comes from getCameraCount(), read separately from
                    // the size written into the "number" string.
                    UmengHelper.logEventWithParamsCount("camera_num_in_account", params, this.page.cameraInfoManager.getCameraCount());
                    sessionParams = PurchaseHelper.buildAnalyticsParams(this.page.cameraInfoManager.getCameras());
                    // The Umeng count argument is the number of entries in the params map, not a
                    // camera count.
                    UmengHelper.logEventWithParamsCount("Start_session_after_login_CRS", sessionParams, sessionParams.size());
                }
                // Merging must come before the refresh, preview and auto-open steps, which all
                // read the page's merged camera items.
                this.page.mergeCameraList(list);
                if (AppConfig.firmwareCheckEnabled) {
                    this.page.checkFirmwareUpdates();
                }
                // These steps run on every successful load, not only the first; only the block
                // guarded by firstShow is one-time.
                this.page.refreshCameraTasks(true, false);
                this.page.bindPhonePending = true;
                PeerManager.addListener(this.page.deviceListener);
                this.page.updateGetDevicePreviewTask(0, 0);
                this.page.scheduleListRefresh();
                // canAutoOpen starts true and can only be cleared. Example: rate prompt not shown
                // (false) and VIP prompt shown (true) gives !false & true = true, then true &
                // !true = false, so a single camera is not opened.
                boolean canAutoOpen = true;
                if (AppConfig.rateDialogEnabled) {
                    // Each prompt that gets shown clears canAutoOpen, so a single camera is not
                    // opened over a rate or VIP dialog.
                    canAutoOpen = !this.page.showRateDialog() & true;
                }
                if (UserSession.isLoggedIn()) {
                    // &= does not short-circuit, so showVipPrompt is called even when canAutoOpen
                    // is already false, and both prompts can appear on the same load.
                    canAutoOpen &= !this.page.showVipPrompt();
                }
                // Auto-open and the bind-phone dialog happen only on the first load; firstShow is
                // cleared below, so later refreshes skip this block.
                if (this.page.firstShow) {
                    // Three choices that exclude each other, tried in order: the launch event,
                    // then a single-camera auto-open, then the bind-phone dialog.
                    if (this.page.startResult == 1) {
                        // Reset to -1 so the launch intent's event is handled only once.
                        this.page.startResult = -1;
                        // Both values come from the activity's launch intent; a missing start time
                        // arrives as -1.
                        String stringExtra = this.page.activity.getIntent().getStringExtra("com.talmera.aws.src");
                        long longExtra = this.page.activity.getIntent().getLongExtra("com.talmera.aws.EventStartTime", -1L);
                        CameraInfo cameraInfo = this.page.getCameraInfo(stringExtra);
                        // If the camera named by the intent is not found, nothing opens and the
                        // method goes on to save the list.
                        if (cameraInfo != null) {
                            for (int i = 0; i < this.page.eventRecords.size(); i++) {
                                EventRecord eventRecord = this.page.eventRecords.get(i);
                                // A type 2 record for this camera whose version is newer than the
                                // app version stops the whole method, so the list save,
                                // firstShow reset and DVR reminder below are skipped too.
                                if (eventRecord != null && eventRecord.srcId.equals(cameraInfo.getSrcId()) && eventRecord.type == 2) {
                                    String appVersion = this.page.getAppVersion();
                                    // The equals test means a record whose version string equals
                                    // the app version never stops the open.
                                    if (this.page.isVersionNotNewer(appVersion, eventRecord.version) && !eventRecord.version.equals(appVersion)) {
                                        return;
                                    }
                                }
                            }
                            // The start time is passed as read, so it is -1 when the extra was
                            // absent.
                            this.page.openPlayerAtEvent(cameraInfo, longExtra);
                        }
                    } else if (!this.page.returningFromChild && AppConfig.appMode != AppMode.PrivarexSMB && this.page.cameraItems.size() == 1 && canAutoOpen) {
                        this.page.openPlayer(this.page.cameraItems.get(0).camera);
                    } else if (AppConfig.bindPhoneEnabled) {
                        this.page.showBindPhoneDialog();
                    }
                }
                // A copy of the list is passed, so the saved data does not depend on later changes
                // to the caller's list.
                this.page.cameraDatabase.saveCameras(new ArrayList(list));
                // Both the field and setFirstShow are set on every successful load, even when
                // firstShow was already false.
                this.page.firstShow = false;
                this.page.setFirstShow(this.page.activity, false);
                // The DVR-expired reminder is shown only for the Privarex provider and only while
                // the RemindDvrExpired preference is true (the default), and only if some camera
                // names are returned.
                if (AppMode.Privarex == AppConfig.appMode && PreferenceStore.open(this.page.activity, "GeneralInfo").getBoolean("RemindDvrExpired", true)) {
                    // The names are taken from the loaded list, not from the page's merged items.
                    String recentCameraNames = this.page.getRecentCameraNames(list);
                    if (recentCameraNames.length() > 0) {
                        this.page.showDvrExpiredDialog(recentCameraNames);
                        return;
                    }
                    return;
                }
                return;
            }
            // Reached only for a null list on a live page; the progress dialog was already
            // dismissed above.
            this.page.showLoadFailedDialog();
        }
    }

    /**
     * Reloads the manager's list. With grouping on, it returns the cameras of the stored GroupId,
     * or the full list if that filter gives null or nothing. Local data is merged only when
     * grouping is off.
     */
    protected List<CameraInfo> loadCameras(Void... voidArr) {
        // The reload runs outside the synchronized block; only the copy below is taken under the
        // manager's lock.
        this.page.cameraInfoManager.loadCamerasFromServer();
        ArrayList<CameraInfo> cameras;
        // A copy taken under the manager's lock: another load changes its list meanwhile.
        synchronized (this.page.cameraInfoManager) {
            cameras = new ArrayList<CameraInfo>(this.page.cameraInfoManager.getCameras());
        }
        // With grouping on, local data is never merged, even when the group filter falls back to
        // the full list.
        if (AppConfig.groupingEnabled) {
            String groupId = PreferenceStore.open(this.page.getActivity().getApplicationContext(), "GeneralInfo").getString("GroupId", "");
            List<CameraInfo> filterByGroup = this.page.filterByGroup(groupId, cameras);
            if (filterByGroup != null && filterByGroup.size() > 0) {
                return filterByGroup;
            }
        } else {
            // The local data is merged into the copy, not into the manager's own list object.
            this.page.mergeLocalCameraData(cameras);
        }
        return cameras;
    }
}
