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

class MainTabletPage$14
  implements AdapterView.OnItemClickListener
{
  final MainTabletPage page;
  final int pageIndex;
  
  MainTabletPage$14(MainTabletPage paramMainTabletPage, int paramInt)
  {
    this.page = paramMainTabletPage;
    this.pageIndex = paramInt;
  }
  
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // each page of the grid shows four cameras
    int index = this.pageIndex * 4 + paramInt;
    // A position equal to the list size is one past the last camera and opens nothing.
    if (index != this.page.cameraItems.size())
    {
      CameraInfo localCameraInfo = ((CameraEntry)this.page.cameraItems.get(index)).camera;
      // Taps are ignored while the camera is downloading or installing an update.
      if ((!localCameraInfo.isDownloadingUpdate()) && (!localCameraInfo.isInstallingUpdate()))
      {
        for (int i = 0; i < this.page.eventRecords.size(); i++)
        {
          EventRecord localEventRecord = (EventRecord)this.page.eventRecords.get(i);
          // A type-2 record for this camera whose version is newer than the app starts the update
          // instead of opening the player.
          if ((localEventRecord != null) && (localEventRecord.srcId.equals(localCameraInfo.getSrcId())) && (localEventRecord.type == 2))
          {
            String appVersion = this.page.getAppVersion();
            if (this.page.isVersionNotNewer(appVersion, localEventRecord.version) && !localEventRecord.version.equals(appVersion))
            {
              UpdateHelper.startUpdate(this.page.getActivity(), localEventRecord.version, localEventRecord.url, localEventRecord.urlType, localEventRecord.checksum, true);
              return;
            }
          }
        }
        // Set before opening the player so the page knows a child screen is on top when it
        // resumes.
        this.page.returningFromChild = true;
        EventTracker.track(CameraAction.LivePreview, SetupStep.Step1);
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
          FlurryHelper.logEvent("mainscreen enter live preview");
        } else {
          UmengHelper.logEvent("mainscreen_enter_live_preview");
        }
        this.page.openPlayer(localCameraInfo);
      }
    }
  }
}
