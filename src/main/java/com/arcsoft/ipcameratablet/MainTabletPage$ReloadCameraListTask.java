/*
 * Fetches the cameras of the saved group through the page's cameraInfoManager in doInBackground
 * and merges them into the page there. On success, onPostExecute merges the same list again, then
 * schedules a list refresh and restarts the camera tasks with the flags true and false.
 */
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
class MainTabletPage$ReloadCameraListTask
  extends BackgroundTask<Void, Void, List<CameraInfo>>
{
  final MainTabletPage page;
  
  MainTabletPage$ReloadCameraListTask(MainTabletPage page)
  {
    this.page = page;
  }
  
  @Override
  protected List<CameraInfo> doInBackground(Void... params)
  {
    try
    {
      Activity activity = this.page.getActivity();
      // If getActivity returns null, this call throws and the exception lands in the catch below.
      ArrayList<CameraInfo> cameras = this.page.cameraInfoManager.getCamerasInGroup(activity.getContentResolver(), CameraGroupLoader.getSavedGroupId(activity));
      // Arrays.asList over a copied array gives a fixed-size list, so callers cannot add or remove
      // entries.
      CameraInfo[] cameraArray = new CameraInfo[cameras.size()];
      cameras.toArray(cameraArray);
      List<CameraInfo> cameraList = Arrays.asList(cameraArray);
      // The merge runs here on the background path and again in onPostExecute, so mergeCameraList
      // is called twice for every successful reload.
      this.page.mergeCameraList(cameraList);
      return cameraList;
    }
    catch (Exception e)
    {
      // Any failure is only logged; returning null makes onPostExecute skip the UI update.
      Logger.debug("MainTabletPage", String.format("reload camera list failed: %s", new Object[] { e.getMessage() }));
    }
    return null;
  }
  
  @Override
  protected void onPostExecute(List<CameraInfo> cameras)
  {
    if (cameras != null)
    {
      this.page.mergeCameraList(cameras);
      this.page.scheduleListRefresh();
      // The refresh is scheduled before the tasks restart, and both work from the list just
      // merged.
      this.page.refreshCameraTasks(true, false);
    }
  }
}
