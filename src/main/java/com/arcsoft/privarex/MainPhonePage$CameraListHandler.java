/*
 * Turns integer message codes into work on the camera list page, reading and writing the page's
 * fields directly. Code 1 redraws the list and picks the no-device view or the add-camera footer
 * from the item count. Codes 7 and 8 force one of those two layouts. Code 9 re-checks peer
 * connections and may show a pending update dialog. Code 10 pushes a download percentage into
 * progress views, 11 starts a login, and 10013 changes the shared refresh interval; unknown codes
 * go to the base Handler.
 */
package com.arcsoft.privarex;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.tasks.UpdateHelper;

/**
 * Main-thread handler for the camera list page; message codes select list refresh, empty-view
 * toggling, status reset, download progress and re-login.
 */
class MainPhonePage$CameraListHandler
    extends Handler
{
  /**
   * Page whose views, item list and flags every branch reads.
   */
  final MainPhonePage page;

  MainPhonePage$CameraListHandler(MainPhonePage page)
  {
    this.page = page;
  }
  
  /**
   * Re-reads online state for each listed camera; shared devices keep the state they already have.
   */
  private void resetCameraStatus()
  {
    Logger.debug("MainPhonePage", "resetCameraStatus");
    // A null item list skips the status pass but still schedules a refresh.
    if (page.cameraItems != null) {
      for (CameraViewHolder holder : page.cameraItems)
      {
        // isConnected is queried once for this log and again for the update below, so the two
        // reads can differ if the connection changes between them.
        Logger.info("testonline", String.format("srcId=[%s], online=[%s], item=[%s]", holder.camera.getSrcId(), Boolean.valueOf(PeerManager.isConnected(holder.camera.getSrcId())), holder));
        if (!holder.camera.isSharedDevice()) {
          holder.camera.setOnline(PeerManager.isConnected(holder.camera.getSrcId()));
        }
      }
    }
    page.scheduleListRefresh();
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    // Codes not handled here go to the base Handler, whose default implementation does nothing.
    default: 
      super.handleMessage(message);
      return;
    case 1: 
      // Skips the redraw while a pull-to-refresh is running, so the list is not rebuilt under the
      // user's gesture.
      if ((page.cameraListView == null) || (page.cameraListView.isRefreshing())) {
        return;
      }
      // Only the list view is null-checked, so cameraAdapter must already be set when this message
      // arrives.
      page.cameraAdapter.notifyDataSetChanged();
      if (page.cameraItems != null)
      {
        // An empty list shows the no-device view and hides the add-camera footer; a null list
        // leaves both as they are.
        if (page.cameraItems.size() < 1)
        {
          page.findView(R.id.no_device_view).setVisibility(View.VISIBLE);
          page.addCameraFooter.setVisibility(View.GONE);
          return;
        }
        page.findView(R.id.no_device_view).setVisibility(View.GONE);
        page.addCameraFooter.setVisibility(View.VISIBLE);
      }
      return;
    // Forces the has-devices layout without looking at the item list.
    case 8: 
      page.findView(R.id.no_device_view).setVisibility(View.GONE);
      page.addCameraFooter.setVisibility(View.VISIBLE);
      return;
    // Forces the no-device layout whatever the item count; it is the inverse of code 8.
    case 7: 
      page.findView(R.id.no_device_view).setVisibility(View.VISIBLE);
      page.addCameraFooter.setVisibility(View.GONE);
      return;
    case 9: 
      // Once the page is destroyed the message is dropped, so no views or flags are touched.
      if (!page.isDestroyed())
      {
        resetCameraStatus();
        // A pending exit request is consumed only when no update is running, so the update dialog
        // appears once.
        if ((page.exitRequested) && (!UpdateHelper.isUpdating()))
        {
          page.exitRequested = false;
          page.showUpdateDialog(null, false);
        }
      }
      return;
    case 10013: 
      // Sets the shared refresh interval to 60000 ms, that is one minute.
      AppConfig.refreshInterval = 60000;
      return;
    case 10: 
    {
      // obj holds the progress views to update, arg1 the percentage
      Object[] views = (Object[])message.obj;
      // arg1 is used as is; for example, 42 sets the bar to 42 and the text to
      // "Downloading...(42%)".
      int progress = message.arg1;
      // A null or empty array is ignored; each view may be a progress bar, a text view, or
      // neither.
      if ((views != null) && (views.length > 0)) {
        for (Object view : views)
        {
          if (view != null)
          {
            // Each view is tested against both types independently, so one array can mix bars and
            // labels.
            if ((view instanceof ProgressBar)) {
              ((ProgressBar)view).setProgress(progress);
            }
            if ((view instanceof TextView)) {
              ((TextView)view).setText(String.format("Downloading...(%s)", progress + "%"));
            }
          }
        }
      }
      return;
    }
    // Logs in again only when no session exists, so repeated messages do not start parallel
    // logins.
    case 11: 
      if (!UserSession.isLoggedIn()) {
        UserSession.login(page.activity, page.accountName, page.accountId, page.accountCloudToken, page.accountKey, page.cloudLoginCallback);
      }
      return;
    }
  }
}
