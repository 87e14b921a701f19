/*
 * Listens for the app's network-change broadcast and reads the current-state extra. That state
 * drives PeerManager, the login session and the page's previewManager, all gated by the page's
 * skipNextResume flag.
 */
package com.arcsoft.ipcameratablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;

/**
 * Follows network changes: going offline pauses previews, coming back marks the network up, logs
 * in again and resumes previews.
 */
class MainTabletPage$NetworkStateReceiver
  extends BroadcastReceiver
{
  final MainTabletPage page;
  
  MainTabletPage$NetworkStateReceiver(MainTabletPage page)
  {
    this.page = page;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    // Any other action is ignored, and the action name is matched ignoring case.
    if (intent.getAction().equalsIgnoreCase("com.talmera.aws.NetworkStateChanged")) {
      // A missing state extra defaults to true, so it is treated as connected.
      if (!intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true))
      {
        // While skipNextResume is set, network availability is not updated.
        if (!this.page.skipNextResume) {
          PeerManager.setNetworkAvailable(false);
        }
        // Previews pause on disconnect even while skipNextResume is set; only the network flag is
        // held back.
        if (this.page.previewManager != null) {
          this.page.previewManager.pauseAll();
        }
      }
      else if (!this.page.skipNextResume)
      {
        PeerManager.setNetworkAvailable(true);
        // Login is tried only when no session exists, using the page's stored credentials and
        // callback.
        if (!UserSession.isLoggedIn()) {
          UserSession.login(this.page.activity, this.page.userName, this.page.password, this.page.cloudToken, this.page.unifiedId, this.page.loginCallback);
        }
        if (this.page.previewManager != null) {
          this.page.previewManager.restartAll();
        }
      }
    }
  }
}
