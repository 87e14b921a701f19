/*
 * Pull-to-refresh listener that picks its action from the activity's current state at the moment
 * of the pull.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.widget.PullToRefreshListener;

/**
 * Pull-to-refresh rescans Wi-Fi in state 1002 and otherwise asks the handler to search again.
 */
class SearchDeviceTabletActivity$PullRefreshListener implements PullToRefreshListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$PullRefreshListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onRefresh() {
      if(1002 == activity.currentState) {
         activity.searchWifi();
      } else {
         // Message 1 is the same request the refresh button and the search-again button send, so
         // all three paths meet in the handler.
         activity.handler.sendEmptyMessage(1);
      }

   }

   @Override
   public void onLoadMore() {
   }
}
