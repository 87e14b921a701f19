/*
 * Turns a tap on a camera row into a call to page.openCameraSetupPage or a forced client update.
 * The checks run in a fixed order: update in progress, paused status, unreachable, then pending
 * update. The first one that matches decides what happens. Only a camera that passes all four goes
 * on to scan page.eventList for a matching forced update. Every path that opens the setup page
 * first logs an analytics event.
 */
package com.arcsoft.privarex;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;

/**
 * Opens the live preview page for a tapped row, or blocks it when the camera is updating, paused,
 * offline or due a forced update.
 */
class MainPhonePage$LiveItemClickListener implements AdapterView.OnItemClickListener {
    final MainPhonePage page;

    MainPhonePage$LiveItemClickListener(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View parentView, int position, long id) {
        // Position 0 is the list header, so row n maps to cameraItems[n - 1].
        if (position >= 1) {
            IPCamApplication.getTracker().logEvent("1_Main_List_LiveVideo");
            CameraInfo cameraInfo = ((CameraViewHolder) page.cameraItems.get(position - 1)).camera;
            // While a download or install is running, the tap is only logged.
            if (cameraInfo.isDownloadingUpdate() || cameraInfo.isInstallingUpdate()) {
                Logger.info("MainPhonePage", String.format("can not enter live preview, downloading=[%s],  installing=[%s]", new Object[]{Boolean.valueOf(cameraInfo.isDownloadingUpdate()), Boolean.valueOf(cameraInfo.isInstallingUpdate())}));
            } else if (cameraInfo.isStatusPaused()) {
                Logger.info("MainPhonePage", "can not enter live preview, updating status");
                // The statistics type picks the analytics backend: exactly "Flurry" logs to
                // Flurry, and any other value logs to Umeng.
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    FlurryHelper.logEvent("mainscreen enter live preview");
                } else {
                    UmengHelper.logEvent("mainscreen_enter_live_preview");
                }
                page.openCameraSetupPage(cameraInfo);
            } else if (!cameraInfo.isOnlineOrReachable()) {
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    FlurryHelper.logEvent("mainscreen enter live preview");
                } else {
                    UmengHelper.logEvent("mainscreen_enter_live_preview");
                }
                // An offline or unreachable camera also goes to the setup page, not to live view.
                page.openCameraSetupPage(cameraInfo);
            } else if (cameraInfo.hasPendingUpdate()) {
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    FlurryHelper.logEvent("mainscreen enter live preview");
                } else {
                    UmengHelper.logEvent("mainscreen_enter_live_preview");
                }
                page.openCameraSetupPage(cameraInfo);
                // The log line comes after the open call, so it is written after the page has been
                // requested.
                Logger.info("MainPhonePage", "can not enter live preview, force update");
            } else {
                // A forced client update (forceUpdate 2) for this camera is shown instead when the
                // session version check passes, and the tap stops there.
                for (int i = 0; i < page.eventList.size(); i++) {
                    // The cast assumes eventList holds only ClientUpdateInfo entries; null entries
                    // are skipped by the check below.
                    ClientUpdateInfo clientUpdateInfo = (ClientUpdateInfo) page.eventList.get(i);
                    // An entry matches this camera when its versionName equals the camera's source
                    // id; TextUtils.equals treats two nulls as equal.
                    if (clientUpdateInfo != null && TextUtils.equals(clientUpdateInfo.versionName, cameraInfo.getSrcId()) && clientUpdateInfo.forceUpdate == 2) {
                        String sessionKey = page.getAppVersion();
                        // The update starts only when isVersionAtMost holds and the strings
                        // differ. An app version equal to the required one falls through to the
                        // normal open.
                        if (page.isVersionAtMost(sessionKey, clientUpdateInfo.version)
                                && !clientUpdateInfo.version.equals(sessionKey)) {
                            UpdateHelper.startUpdate(page.getActivity(), clientUpdateInfo.version, clientUpdateInfo.url, clientUpdateInfo.urlType, clientUpdateInfo.checksum, true);
                            // Returning here skips both the analytics event and the setup page,
                            // and only the first matching entry is acted on.
                            return;
                        }
                    }
                }
                // This is reached when no entry forced an update, including when eventList is
                // empty.
                if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                    FlurryHelper.logEvent("mainscreen enter live preview");
                } else {
                    UmengHelper.logEvent("mainscreen_enter_live_preview");
                }
                page.openCameraSetupPage(cameraInfo);
            }
        }
    }
}
