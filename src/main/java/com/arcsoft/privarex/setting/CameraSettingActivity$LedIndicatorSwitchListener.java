/*
 * Reacts to LED indicator switch changes. Turning the switch off is logged. A toggle on a busy row
 * is reverted shortly after through a posted runnable. Any other toggle is sent at once with the
 * new checked state, with no confirmation dialog.
 */
package com.arcsoft.privarex.setting;

import android.widget.CompoundButton;

import com.arcsoft.privarex.IPCamApplication;

 /**
  * Listener for the LED indicator switch, sent as setting 19.
  */
 class CameraSettingActivity$LedIndicatorSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$LedIndicatorSwitchListener(CameraSettingActivity activity) {
       this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
       if(isChecked == false) {
           IPCamApplication.getTracker().logEvent("1_Settings_TurnOffLedIndicator");
       }

       // A busy row turns the toggle into a delayed revert and nothing is sent.
       if(this.activity.ledItem.isSelected()) {
           // Passes isChecked so the runnable knows which state to restore.
           this.activity.handler.postDelayed(new CameraSettingActivity$LedIndicatorSwitchListener$RevertSwitchRunnable(this, isChecked), 50);
           return;
       }

       // The boolean is passed as it is here, where other switches convert it to 1 or 0.
       this.activity.sendCommand(19, isChecked);
   }
}
