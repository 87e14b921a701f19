/*
 * Forwards the dialog's show event to the ShowCallback built for the same dialog, which acts once
 * the dialog is visible. The activity reference is stored but not read here.
 */
package com.arcsoft.ipcameratablet;

import android.content.DialogInterface;

import com.arcsoft.privarex.discovery.ShowCallback;

/**
 * Passes the dialog shown event on to the connect request.
 */
class SearchDeviceTabletActivity$WifiDialogShowListener implements DialogInterface.OnShowListener {
    final SearchDeviceTabletActivity activity;
    final ShowCallback connectRequest;

    SearchDeviceTabletActivity$WifiDialogShowListener(SearchDeviceTabletActivity activity, ShowCallback connectRequest) {
    	this.activity = activity;
    	this.connectRequest = connectRequest;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    	connectRequest.onDialogShown();
    }
}
