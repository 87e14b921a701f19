/*
 * Drives the next button through the setup steps held in activity.currentState. In cloud mode,
 * states 1001 to 1003 share one pattern: show progress, then load the device config if the session
 * is usable, or start a login whose callback loads it. In local mode, state 1001 instead syncs the
 * first camera's time zone and advances. State 1004 starts the camera search or a login. This code
 * never writes currentState itself; moving on is left to handleStateChange or to the config load.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.utils.DeviceUtils;

/**
 * Next button handler. Every state other than 1001 to 1004 is ignored.
 */
class SearchDeviceTabletActivity$NextClickListener implements View.OnClickListener {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$NextClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (activity.currentState) {
            case 1001:
                // Cloud mode needs all three: not local-only, not trial mode, and an SDK type
                // other than 2. If any of them fails, setup takes the local path below.
                if (!AppConfig.localOnly && !AppConfig.trialMode && AppConfig.appMode.getSdkType() != 2) {
                    activity.showProgress(null, activity.getString(R.string.msg_22));
                    // Login states other than 0 and 2 mean the session is already usable, so
                    // config loading starts at once.
                    if (UserSession.loginState != 0 && UserSession.loginState != 2) {
                        activity.loadDeviceConfig();
                        return;
                    }

                    boolean started = UserSession.login(activity, activity.username, activity.password, activity.cloudToken, activity.unifiedId, new SearchDeviceTabletActivity$NextClickListener$DeviceStepLoginCallback(this));
                    // If the login cannot start, setup still moves to the next screen after the
                    // error is shown.
                    if (!started) {
                        activity.dismissProgress();
                        DeviceUtils.showToast(activity.getBaseContext(), activity.getString(R.string.msg_25));
                        activity.gotoNextScreen();
                    }

                    return;
                }

                // The sync task reads devices.get(0) when it is built, so it is only created when
                // at least one device was found; the state advances either way.
                if (activity.devices.size() > 0) {
                    (new SearchDeviceTabletActivity$NextClickListener$TimeZoneSyncTask(this)).execute((Void[]) null);
                }

                // handleStateChange is given the current state; choosing the next state is left to
                // the activity.
                activity.handleStateChange(activity.currentState);
                return;
            // Case 1002 never falls into 1003, because both of its branches return.
            case 1002:
                // Trial mode, or array state 2, skips the cloud login and just advances the state.
                if (AppConfig.trialMode || AppConfig.appMode.getSdkType() == 2) {
                    activity.handleStateChange(activity.currentState);
                    return;
                } else {
                    activity.showProgress(null, activity.getString(R.string.msg_22));
                    // Login states 0 and 2 are the only values that start a new login, the same as
                    // in the 1001 and 1003 branches.
                    if (UserSession.loginState != 0 && UserSession.loginState != 2) {
                        activity.loadDeviceConfig();
                    } else {
                        // If the login cannot start, the progress dialog is closed and the error is
                        // shown.
                        boolean started = UserSession.login(activity, activity.username, activity.password, activity.cloudToken, activity.unifiedId, new SearchDeviceTabletActivity$NextClickListener$WifiStepLoginCallback(this));
                        // Unlike state 1001, a login that cannot start here does not move to the
                        // next screen; the user stays on this step.
                        if (!started) {
                            activity.dismissProgress();
                            DeviceUtils.showToast(activity.getBaseContext(), activity.getString(R.string.msg_25));
                        }
                    }

                    return;
                }
            case 1003:
                // In storage-change mode this button only closes the screen, once.
                if (activity.changeStorage) {
                    if (!activity.finished) {
                        activity.finished = true;
                        activity.finish();
                    }
                    break;
                } else {
                    activity.showProgress(null, activity.getString(R.string.msg_22));
                    // Same login rule as the other steps, written as the opposite test: states 0
                    // and 2 need a login, and any other state goes to loadDeviceConfig below.
                    if (UserSession.loginState == 0 || UserSession.loginState == 2) {
                        if (!UserSession.login(activity, activity.username, activity.password, activity.cloudToken, activity.unifiedId, new SearchDeviceTabletActivity$NextClickListener$StorageStepLoginCallback(this))) {
                            activity.dismissProgress();
                            DeviceUtils.showToast(activity.getBaseContext(), activity.getString(R.string.msg_25));
                        }
                        return;
                    }

                    activity.loadDeviceConfig();
                    return;
                }
            case 1004:
                // With devices found, it searches if signed in and logs in first if not; with
                // none, it moves straight on.
                if (activity.devices.size() > 0) {
                    // This step checks PeerManager's login state, not UserSession's.
                    if (PeerManager.isLoggedIn()) {
                        activity.startSearch();
                    } else {
                        activity.login();
                    }
                } else {
                    activity.gotoNextScreen();
                }
            // Case 1004 falls through to an empty default, so nothing else runs.
            default:
        }
    }
}
