/*
 * Handles the HD toggle. Each change logs a tracker event, stores 0 (checked) or 1 (unchecked) in
 * the owner's bannerHeight, and sends command 30 with that same value.
 */
package com.arcsoft.privarex;

import android.widget.CompoundButton;

class HdCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final PlayerBarController owner;

   HdCheckedListener(PlayerBarController owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      IPCamApplication.getTracker().logEvent("1_Video_HDVideo");
      if (isChecked) {
         this.owner.bannerHeight = 0;
         this.owner.sendCommand(30, Integer.valueOf(0));
      } else {
         this.owner.bannerHeight = 1;
         this.owner.sendCommand(30, Integer.valueOf(1));
      }
   }
}
