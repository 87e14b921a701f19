/*
 * Takes the results of a camera update check and, for the first entry whose device id matches this
 * activity's camera, stores that result on cameraInfo and shows the update dialog.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.tasks.CheckCameraUpdateCallback;
import com.arcsoft.esd.CheckCameraRet;

import java.util.List;

class Player1Activity$CameraUpdateCheckCallback implements CheckCameraUpdateCallback {
   final Player1Activity activity;

   Player1Activity$CameraUpdateCheckCallback(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onResult(List<String> deviceIds, CheckCameraRet[] ret, boolean resultSet, boolean pagingRequired) {
      // Ignored once the activity is finishing, so no dialog is shown on a closing screen.
      if(!this.activity.isFinishing()) {
         // Ids and results are paired by index, so both must be present and of the same length;
         // otherwise the call does nothing.
         if(deviceIds != null && ret != null && deviceIds.size() == ret.length) {
            int i = 0;

            while(i < deviceIds.size()) {
               // getDid is called again on each pass of the loop.
               String id = this.activity.cameraInfo.getDid();
               // Device ids match case-insensitively; only the first match is applied and shows
               // the update dialog.
               if(id.equalsIgnoreCase(deviceIds.get(i))) {
                  this.activity.cameraInfo.applyUpdateCheck(ret[i]);
                  this.activity.showCameraUpdateDialog();
                  break;
               }

               ++i;
            }
         }

      }
   }
}
