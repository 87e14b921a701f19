/*
 * Refresh button handler that queues the work on the activity handler instead of doing it inline,
 * so the click returns at once.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;

/**
 * Sends message 1 to the activity handler, the same request pull-to-refresh sends outside the
 * Wi-Fi state.
 */
class SearchDeviceTabletActivity$RefreshClickListener implements View.OnClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$RefreshClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.handler.sendEmptyMessage(1);
   }
}
