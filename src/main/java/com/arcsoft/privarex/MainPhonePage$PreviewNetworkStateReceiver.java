/*
 * Reacts only to the app's network-state broadcast and ignores other actions. The boolean state
 * extra drives the page's preview manager: false pauses all previews, and true restarts them after
 * starting a login when no session exists. The reconnect branch does nothing while the page's
 * needsRefresh flag is set.
 */
package com.arcsoft.privarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.account.UserSession;

/**
 * Pauses previews on network loss and resumes them, logging in again if needed, on reconnect.
 */
class MainPhonePage$PreviewNetworkStateReceiver
  extends BroadcastReceiver
{
  final MainPhonePage page;

  MainPhonePage$PreviewNetworkStateReceiver(MainPhonePage page)
  {
    this.page = page;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equalsIgnoreCase("com.talmera.aws.NetworkStateChanged"))
    {
      // A missing state extra counts as connected.
      if (!intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true))
      {
        Logger.info("MainPhonePage", "network disconnected1!!!");
        page.previewManager.pauseAll();
        return;
      }
      Logger.info("MainPhonePage", "network reconnected1!!!");
      // While a full refresh is pending, reconnect handling is left to that refresh.
      if (!page.needsRefresh)
      {
        // A login is started only when no session exists, matching code 11 in the list handler.
        if (!UserSession.isLoggedIn()) {
          UserSession.login(page.activity, page.accountName, page.accountId, page.accountCloudToken, page.accountKey, page.cloudLoginCallback);
        }
        page.previewManager.restartAll();
      }
    }
  }
}
