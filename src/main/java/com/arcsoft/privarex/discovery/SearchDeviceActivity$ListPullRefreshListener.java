/*
 * Connects the pull-to-refresh list to the activity. A pull while on network stage 1002 starts a
 * new Wi-Fi search directly, a pull on any other stage sends message 1 to the handler, and
 * load-more does nothing.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.widget.PullToRefreshListener;

/**
 * Pull-to-refresh rescans Wi-Fi on the network stage; every other stage posts message 1 to the
 * handler.
 */
class SearchDeviceActivity$ListPullRefreshListener
  implements PullToRefreshListener
{
  final SearchDeviceActivity activity;

  SearchDeviceActivity$ListPullRefreshListener(SearchDeviceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onRefresh()
  {
    if (1002 == this.activity.stage)
    {
      this.activity.startWifiSearch();
      return;
    }
    this.activity.handler.sendEmptyMessage(1);
  }
  
  @Override
  public void onLoadMore() {}
}
