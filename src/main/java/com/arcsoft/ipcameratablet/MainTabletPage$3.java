package com.arcsoft.ipcameratablet;

import android.app.Activity;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reloads cameras for the saved group off the UI thread and merges them into the page.
 */
class MainTabletPage$3
  extends BackgroundTask<Void, Void, List<CameraInfo>>
{
  final MainTabletPage page;
  
  MainTabletPage$3(MainTabletPage paramMainTabletPage)
  {
    this.page = paramMainTabletPage;
  }
  
  @Override
  protected List<CameraInfo> doInBackground(Void... paramVarArgs)
  {
    try
    {
      Activity localActivity = this.page.getActivity();
      ArrayList<CameraInfo> localArrayList = this.page.cameraInfoManager.getCamerasInGroup(localActivity.getContentResolver(), CameraGroupLoader.getSavedGroupId(localActivity));
      // Arrays.asList over a copied array gives a fixed-size list, so callers cannot add or remove
      // entries.
      CameraInfo[] arrayOfCameraInfo = new CameraInfo[localArrayList.size()];
      localArrayList.toArray(arrayOfCameraInfo);
      List<CameraInfo> localList = Arrays.asList(arrayOfCameraInfo);
      this.page.mergeCameraList(localList);
      return localList;
    }
    catch (Exception localException)
    {
      // Any failure is only logged; returning null makes onPostExecute skip the UI update.
      Logger.debug("MainTabletPage", String.format("reload camera list failed: %s", new Object[] { localException.getMessage() }));
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(List<CameraInfo> paramList)
  {
    if (paramList != null)
    {
      this.page.mergeCameraList(paramList);
      this.page.scheduleListRefresh();
      this.page.refreshCameraTasks(true, false);
    }
  }
}
