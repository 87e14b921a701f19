/*
 * Runs the search screen's steps on the thread that owns this handler, so background code can send
 * message codes instead of touching views. A start message (1) clears the list that matches the
 * current state, hides the next and tips layouts, and restarts the shared discovery searcher. A
 * finished message (2) refreshes the list, dismisses the progress and picks which layout to show.
 * Code 6 adds a single device item and code 7 only redraws the adapter; any other code is ignored.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.discovery.DeviceDiscovery;

/**
 * UI thread message handler: 0 refresh, 1 start search, 2 search finished, 6 add device, 7 redraw
 * the list.
 */
class SearchDeviceTabletActivity$SearchHandler extends Handler {
    final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$SearchHandler(SearchDeviceTabletActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.refreshAdapter();
                break;
            case 1:
                // State 1001 searches for cameras and resets the found count; any other state
                // searches for NAS devices.
                if (1001 == activity.currentState) {
                	activity.showProgress(null, activity.getResources().getString(R.string.searching_for_camera));
                	activity.devices.clear();
                	activity.foundCount = 0;
                } else {
                	activity.showProgress(null, activity.getResources().getString(R.string.searching_nas));
                    activity.nasDevices.clear();
                }
                // Both layouts stay hidden until the finished message decides which one appears.
                activity.nextLayout.setVisibility(View.GONE);
                activity.tipsLayout.setVisibility(View.GONE);
                activity.refreshAdapter();
                // An existing searcher is stopped before restarting so two searches never run on
                // one instance.
                if (activity.wifiSearcher == null) {
                	// Created on the first search and reused afterwards, so every later search
                	// goes through the same instance.
                	activity.wifiSearcher = new DeviceDiscovery();
                } else {
                	activity.wifiSearcher.stop();
                }
                // The last argument is true only in state 1003, the NAS search.
                activity.wifiSearcher.start(activity, activity.username, activity.password, 1003 == activity.currentState);
                break;
            case 2:
            	activity.refreshList();
            	activity.dismissProgress();
                // The no-device layout appears only for a camera search with an empty result.
                if ((1001 == activity.currentState) && (activity.devices.size() < 1)) {
                	activity.showSearchFailedDialog();
                    activity.nextLayout.setVisibility(View.GONE);
                    activity.tipsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Any non-camera state, and a camera search that found at least one device,
                    // shows the next layout.
                    activity.nextLayout.setVisibility(View.VISIBLE);
                    activity.tipsLayout.setVisibility(View.GONE);
                }
                // nothing extra is shown when no NAS was found
                if ((1003 == activity.currentState) && (activity.nasDevices.size() < 1)) {
                }
                break;
            case 6: {
            	// msg.obj must hold a DeviceItem; any other object makes this cast throw on the
            	// handler's thread.
            	DeviceItem device = (DeviceItem) msg.obj;
            	activity.addDevice(device);
                break;
            }
            case 7:
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
