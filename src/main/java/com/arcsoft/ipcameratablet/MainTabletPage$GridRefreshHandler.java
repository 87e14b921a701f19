/*
 * Dispatches on the message's what code. Code 1 rebuilds the grid and toggles the empty view, and
 * 2 only redraws. Codes 7 and 8 force the empty view on or off. Code 9 refreshes online flags and
 * may show the update dialog, 10 paints download progress, 11 logs in again and 10013 changes the
 * refresh interval. Every case reads or writes state held by the page, such as cameraItems and the
 * paging arrows.
 */
package com.arcsoft.ipcameratablet;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.tasks.UpdateHelper;

import java.util.Iterator;

/**
 * UI-thread handler for grid refreshes, empty-state views, download progress and re-login.
 */
class MainTabletPage$GridRefreshHandler
  extends Handler
{
  final MainTabletPage page;
  
  MainTabletPage$GridRefreshHandler(MainTabletPage page)
  {
    this.page = page;
  }
  
  /**
   * Refreshes online state for owned cameras only; shared devices keep the state they already
   * have.
   */
  private void resetCameraStatus()
  {
    Logger.debug("MainTabletPage", "resetCameraStatus");
    if (this.page.cameraItems != null)
    {
      Iterator iterator = this.page.cameraItems.iterator();
      while (iterator.hasNext())
      {
        CameraEntry entry = (CameraEntry)iterator.next();
        Logger.info("testonline", String.format("srcId=[%s], online=[%s], item=[%s]", new Object[] { entry.camera.getSrcId(), Boolean.valueOf(PeerManager.isConnected(entry.camera.getSrcId())), entry }));
        if (!entry.camera.isSharedDevice()) {
          // Connectivity is read twice per camera, once for the log and once here, so the two
          // values can differ if the state changes between the calls.
          entry.camera.setOnline(PeerManager.isConnected(entry.camera.getSrcId()));
        }
      }
    }
    // The refresh is scheduled even when cameraItems is null.
    this.page.scheduleListRefresh();
  }
  
  public void handleMessage(Message msg)
  {
    // Drops every message once the page is finishing.
    if (this.page.isDestroyed()) {
      return;
    }
    switch (msg.what)
    {
    case 1: 
      this.page.updateGridViews();
      this.page.gridAdapter.notifyDataSetChanged();
      // When cameraItems is null, the empty view and the arrows are left as they were.
      if (this.page.cameraItems != null) {
        // An empty list shows the no-device view and hides both paging arrows.
        if (this.page.cameraItems.size() < 1)
        {
          this.page.findView(R.id.no_device_view).setVisibility(View.VISIBLE);
          this.page.viewBefore.setVisibility(View.GONE);
          this.page.viewAfter.setVisibility(View.GONE);
        }
        else
        {
          this.page.findView(R.id.no_device_view).setVisibility(View.GONE);
        }
      }
      break;
    case 2: 
      this.page.gridAdapter.notifyDataSetChanged();
      break;
    case 7: 
      this.page.findView(R.id.no_device_view).setVisibility(View.VISIBLE);
      this.page.viewBefore.setVisibility(View.GONE);
      this.page.viewAfter.setVisibility(View.GONE);
      break;
    case 8: 
      this.page.findView(R.id.no_device_view).setVisibility(View.GONE);
      break;
    case 9: 
      if (!this.page.isDestroyed())
      {
        resetCameraStatus();
        // Reloads camera status at most once per raised unusedFlag, and never while an update is
        // running.
        if ((this.page.unusedFlag) && (!UpdateHelper.isUpdating()))
        {
          this.page.unusedFlag = false;
          // unusedFlag is cleared before the call, so a second what 9 message does not show the
          // dialog again.
          this.page.showUpdateDialog(null, false);
        }
      }
      break;
    case 10: 
      // obj carries views to update and arg1 the percent; ProgressBars and TextViews are handled
      // and null entries skipped.
      Object[] targets = (Object[])msg.obj;
      // For arg1 = 45 the bar is set to 45 and the text reads Downloading...(45%).
      int progress = msg.arg1;
      if ((targets != null) && (targets.length > 0)) {
        for (Object target : targets) {
          if (target != null)
          {
            if ((target instanceof ProgressBar)) {
              ((ProgressBar)target).setProgress(progress);
            }
            if ((target instanceof TextView)) {
              ((TextView)target).setText(String.format("Downloading...(%s)", new Object[] { progress + "%" }));
            }
          }
        }
      }
      break;
    case 11: 
      // Logs in again only when no session exists, using the credentials stored on the page.
      if (!UserSession.isLoggedIn()) {
        // Reads the page's credential fields and loginCallback at the moment the message is
        // handled, so later changes to those fields are picked up.
        UserSession.login(this.page.activity, this.page.userName, this.page.password, this.page.cloudToken, this.page.unifiedId, this.page.loginCallback);
      }
      break;
    case 10013: 
      // Sets the shared refresh interval to 60000 ms, that is one minute.
      AppConfig.refreshInterval = 60000;
      break;
    default: 
      // Unknown codes go to the base Handler, whose handleMessage does nothing.
      super.handleMessage(msg);
      break;
    }
  }
}
