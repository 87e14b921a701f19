/*
 * Turns a tap on one page of the camera grid into either a pending app update or a live preview.
 * The tapped index is looked up in the page's shared camera list, and cameras that are busy with
 * an update are skipped. The page's event records are then scanned for an update offer for that
 * camera. Only when no offer applies does it mark the page, log analytics and open the player.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;

class MainTabletPage$CameraGridItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainTabletPage page;
  /**
   * Zero-based page shown by this listener's grid; combined with the row position to index the
   * page-wide camera list.
   */
  final int pageIndex;
  
  MainTabletPage$CameraGridItemClickListener(MainTabletPage page, int pageIndex)
  {
    this.page = page;
    this.pageIndex = pageIndex;
  }
  
  /**
   * For page 2 and position 1 the index is 2*4+1 = 9.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // each page of the grid shows four cameras
    int index = this.pageIndex * 4 + position;
    // A position equal to the list size is one past the last camera and opens nothing.
    if (index != this.page.cameraItems.size())
    {
      CameraInfo camera = this.page.cameraItems.get(index).camera;
      // Taps are ignored while the camera is downloading or installing an update.
      if ((!camera.isDownloadingUpdate()) && (!camera.isInstallingUpdate()))
      {
        // Records are checked in order, so the first one that matches and passes the version test
        // wins; null entries are skipped.
        for (int i = 0; i < this.page.eventRecords.size(); i++)
        {
          EventRecord record = this.page.eventRecords.get(i);
          // A type-2 record for this camera whose version is newer than the app starts the update
          // instead of opening the player.
          if ((record != null) && (record.srcId.equals(camera.getSrcId())) && (record.type == 2))
          {
            String appVersion = this.page.getAppVersion();
            if (this.page.isVersionNotNewer(appVersion, record.version) && !record.version.equals(appVersion))
            {
              // Returning right after this call means the player is not opened and no analytics
              // are logged for this tap.
              UpdateHelper.startUpdate(this.page.getActivity(), record.version, record.url, record.urlType, record.checksum, true);
              return;
            }
          }
        }
        // Set before opening the player so the page knows a child screen is on top when it
        // resumes.
        this.page.returningFromChild = true;
        EventTracker.track(CameraAction.LivePreview, SetupStep.Step1);
        // Only the exact string "Flurry" selects Flurry; any other value logs to Umeng, under a
        // differently formatted event name.
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
          FlurryHelper.logEvent("mainscreen enter live preview");
        } else {
          UmengHelper.logEvent("mainscreen_enter_live_preview");
        }
        this.page.openPlayer(camera);
      }
    }
  }
}
