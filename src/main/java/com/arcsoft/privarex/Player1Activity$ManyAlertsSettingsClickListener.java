/*
 * Settings button of the many-alerts dialog. It closes the dialog and opens the notification
 * settings screen for this camera, passing the source id, the stored background-audio value inside
 * a CameraSoundInfo, and a flag marking the player as the caller.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.setting.CameraSettingNotificationActivity;
import com.arcsoft.privarex.setting.CameraSettingSoundActivity;
import com.arcsoft.privarex.utils.PreferenceStore;

class Player1Activity$ManyAlertsSettingsClickListener implements View.OnClickListener {
   final Player1Activity activity;

   Player1Activity$ManyAlertsSettingsClickListener(Player1Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The dialog is dismissed before leaving so it is not left attached to this activity.
      if(this.activity.infoDialog != null) {
         this.activity.infoDialog.dismiss();
         this.activity.infoDialog = null;
      }

      // The intent starts empty; its target class is set only after all extras.
      Intent intent = new Intent();
      intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
      CameraSettingSoundActivity.CameraSoundInfo cameraSoundInfo = new CameraSettingSoundActivity.CameraSoundInfo();
      // -1 is passed when no background audio setting has been stored.
      cameraSoundInfo.setBackgroundAudioOn(PreferenceStore.open(this.activity.getApplicationContext(), "GeneralInfo").getInt("BackgroundAudio", -1));
      // Sent as an extra, so CameraSoundInfo must be Parcelable or Serializable.
      intent.putExtra("com.talmera.aws.CameraSoundInfo", cameraSoundInfo);
      // Tells the settings screen it was opened from the player.
      intent.putExtra("Start_from_player", true);
      intent.setClass(this.activity, CameraSettingNotificationActivity.class);
      this.activity.startActivity(intent);
   }
}
