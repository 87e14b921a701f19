/*
 * Reloads the cameras from the server and rebuilds the page from the result. doInBackground
 * forwards to loadCameras, which fetches into the page's cameraRegistry and returns either the
 * group-filtered list or the full list. onPostExecute passes that list to onCamerasLoaded. A
 * non-null list is merged, starts firmware checks and camera tasks, logs counts, may open the
 * event player named by the launching intent and may show prompts, while a null list shows the
 * load-failed view. The first-show flag is cleared at the end of both paths.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.PurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Full camera reload after login; it logs counts to analytics, may open an event player or a
 * single camera, and clears the first-show flag.
 */
class MainPhonePage$CameraListLoadTask extends BackgroundTask {
    /**
     * Page whose registry, item list, intent and flags both steps use.
     */
    final MainPhonePage page;

    MainPhonePage$CameraListLoadTask(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    /**
     * Returns the registry's list unless group support is on and the group filter yields at least
     * one camera.
     */
    protected List<CameraInfo> loadCameras(Void... voidArr) {
        List<CameraInfo> list = null;
        // The fetch runs before getCameras, so the read that follows comes after it.
        this.page.cameraRegistry.loadCamerasFromServer();
        ArrayList cameras = this.page.cameraRegistry.getCameras();
        // With group support, an empty or null group filter result falls back to the whole camera
        // list rather than showing nothing.
        if (AppConfig.supportCameraGroup) {
            // The group id is read from the GeneralInfo store under the GroupId key.
            List filterCamerasByGroup = this.page.filterCamerasByGroup(PreferenceStore.open(this.page.getActivity().getApplicationContext(), "GeneralInfo").getString("GroupId", ""), cameras);
            if (filterCamerasByGroup == null || filterCamerasByGroup.size() <= 0) {
                list = cameras;
            } else {
                list = filterCamerasByGroup;
            }
        } else {
            list = cameras;
            // Only the ungrouped path caches the list; the grouped path returns without caching.
            this.page.cacheCameras(list);
        }
        return list;
    }

    protected void onCamerasLoaded(List<CameraInfo> list) {
        // Gates the single-camera auto-open below; a failed load or a shown prompt clears it.
        boolean openSingleCamera = true;
        // A destroyed page gets no UI work, and the first-show flag stays set.
        if (!this.page.isDestroyed()) {
            // Dismissing can throw IllegalArgumentException when the dialog is no longer attached;
            // it is swallowed so the rest still runs.
            try {
                this.page.dismissLoadingDialog();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (list != null) {
                // The logged count is the registry's full camera count, not the size of the list
                // passed in, which may be group-filtered.
                Map hashMap = new HashMap();
                // Exactly one analytics provider receives the counts; anything other than "Flurry"
                // goes to Umeng.
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    hashMap.put("number", "" + this.page.cameraRegistry.getCameras().size());
                    FlurryHelper.logEventWithParams("camera num in account", hashMap);
                    FlurryHelper.logEventWithParams("Start session after login : CRS", PurchaseHelper.buildAnalyticsParams(this.page.cameraRegistry.getCameras()));
                } else {
                    hashMap.put("number", "" + this.page.cameraRegistry.getCameras().size());
                    UmengHelper.logEventWithParamsCount("camera_num_in_account", hashMap, this.page.cameraRegistry.getCameraCount());
                    Map buildAnalyticsParams = PurchaseHelper.buildAnalyticsParams(this.page.cameraRegistry.getCameras());
                    UmengHelper.logEventWithParamsCount("Start_session_after_login_CRS", buildAnalyticsParams, buildAnalyticsParams.size());
                }
                this.page.mergeCameraList(list);
                this.page.checkCameraFirmware();
                this.page.startCameraTasks(true, false);
                // Setting resumeCheck lets CameraOnlineRunnable answer an online notice for an
                // unlisted camera with a list reload instead of skipping it.
                this.page.resumeCheck = true;
                this.page.updateDevicePreviewTask(0, 0);
                this.page.scheduleListRefresh();
                // A start result of 1 is consumed here by resetting it to -1, so the event player
                // opens at most once per start.
                if (this.page.startResult == 1) {
                    this.page.startResult = -1;
                    // The intent extras name the camera and the start time passed to the event
                    // player.
                    String stringExtra = this.page.activity.getIntent().getStringExtra("com.talmera.aws.src");
                    // The start time defaults to -1 when the intent has no extra.
                    long longExtra = this.page.activity.getIntent().getLongExtra("com.talmera.aws.EventStartTime", -1);
                    CameraInfo camera = this.page.findCameraInfo(stringExtra);
                    // A missing camera or a set ignoreResume skips the player, but startResult has
                    // already been consumed above.
                    if (!(camera == null || this.page.ignoreResume)) {
                        // Every entry of eventList is scanned; a camera with no matching entry
                        // goes straight to the player.
                        for (int i = 0; i < this.page.eventList.size(); i++) {
                            ClientUpdateInfo clientUpdateInfo = (ClientUpdateInfo) this.page.eventList.get(i);
                            // The source id is compared by content. A matching
                            // forced update entry with value 2 and an app version older than the
                            // required one returns early. That skips the event player and also the
                            // prompts and first-show handling below.
                            if (clientUpdateInfo != null && Objects.equals(clientUpdateInfo.versionName, camera.getSrcId()) && clientUpdateInfo.forceUpdate == 2) {
                                String appVersion = this.page.getAppVersion();
                                // Equal version strings never return here, even if isVersionAtMost
                                // reports true for them.
                                if (this.page.isVersionAtMost(appVersion, clientUpdateInfo.version)
                                        && !clientUpdateInfo.version.equals(appVersion)) {
                                    return;
                                }
                            }
                        }
                        this.page.openEventPlayer(camera, longExtra);
                    }
                }
                if (AppConfig.supportRateInAmazon) {
                    // Each prompt that is shown clears openSingleCamera, so the single camera does
                    // not auto-open over a dialog.
                    openSingleCamera = true & (this.page.checkRateAmazon() ^ true);
                }
                if (UserSession.isVipSupported()) {
                    openSingleCamera &= this.page.showVipPrompt() ^ true;
                }
            } else {
                this.page.showLoadCameraFailed();
                // A failed load never auto-opens a camera.
                openSingleCamera = false;
            }
            // Tracked on both the success and the failure path.
            EventTracker.track(CameraAction.GetCameraList, SetupStep.Step2);
            if (this.page.firstShow) {
                // The live player opens automatically only on first show, with exactly one camera
                // and no prompt pending. Otherwise phone binding may be checked.
                if (!this.page.ignoreResume && this.page.cameraItems.size() == 1 && openSingleCamera) {
                    this.page.openCameraSetupPage(((CameraViewHolder) this.page.cameraItems.get(0)).camera);
                } else if (AppConfig.supportBindPhone) {
                    this.page.checkBindPhone();
                }
            }
            // Cleared in memory and persisted together so later loads do not repeat first-show
            // behaviour.
            this.page.firstShow = false;
            this.page.setFirstShow(this.page.activity, false);
        }
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        return loadCameras((Void[]) objArr);
    }

    /**
     * The result is cast back to List; a null from loadCameras reaches onCamerasLoaded as a failed
     * load.
     */
    @Override
    protected void onPostExecute(Object result) {
        onCamerasLoaded((List) result);
    }
}
