/*
 * Maps the activity's currentState to one action on a back click: 1001 hands over to the
 * preparation screen and closes this one, while 1002, 1003 and 1004 pass the same state back to
 * updateViewForState. The listener never assigns currentState itself.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.discovery.PrepareSearchActivity;

/**
 * Click handler whose action depends on the activity's current setup state; states outside 1001 to
 * 1004 do nothing.
 */
class SearchDeviceTabletActivity$BackButtonClickListener implements View.OnClickListener {
   final SearchDeviceTabletActivity activity;

    SearchDeviceTabletActivity$BackButtonClickListener(SearchDeviceTabletActivity activity) {
        this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      switch(activity.currentState) {
      case 1001:
         // Hands the account credentials and device id list to the preparation screen so it can
         // continue without signing in again.
         Intent intent = new Intent();
         intent.putExtra("com.talmera.aws.username", activity.username);
         intent.putExtra("com.talmera.aws.password", activity.password);
         intent.putExtra("com.talmera.aws.cloudtoken", activity.cloudToken);
         intent.putExtra("com.talmera.aws.unifiedID", activity.unifiedId);
         intent.putExtra("com.talmera.aws.FromSignUp", activity.fromSignUp);
         intent.putExtra("com.talmera.aws.DeviceIdList", activity.deviceIdList);
         intent.setClass(activity, PrepareSearchActivity.class);
         // The next screen is started before this activity is finished, so the handover intent is
         // already sent when finish() runs.
         activity.startActivity(intent);
         // The finished flag makes sure finish() is called at most once even if this path runs
         // again.
         if(!activity.finished) {
            activity.finished = true;
            activity.finish();
         }
         break;
      case 1002:
         // The current state is passed unchanged, so any change of state is left to
         // updateViewForState.
         activity.updateViewForState(activity.currentState);
         break;
      case 1003:
         // In storage-change mode this state does not refresh the view.
         if (!activity.changeStorage) {
            activity.updateViewForState(activity.currentState);
         }
         break;
      case 1004:
         // No break is needed here because the default that follows is empty.
         activity.updateViewForState(activity.currentState);
      default:
      }
   }
}
