/*
 * Purchase listener the update screen uses to close itself. command, subCommand, data and
 * resultCode are not read, so any result for the device, success or failure, closes it.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.purchase.PurchaseListener;

/**
 * Closes the update screen once a purchase result arrives for this activity's device.
 */
class SetupSimplicamUpdateActivity$CloseOnDeviceResultListener
  implements PurchaseListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$CloseOnDeviceResultListener(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(String srcId, int command, int subCommand, Object data, int resultCode)
  {
    // The empty-string check runs first so a blank device id never matches; a null srcId
    // fails equals and is ignored, but a null deviceId would throw.
    if ((!"".equals(srcId)) && (this.activity.deviceId.equals(srcId)))
    {
      // cleanUp removes the update listener and dismisses the progress dialog before the screen
      // goes.
      this.activity.cleanUp();
      // Flag is set after cleanUp and before finish so it is already true when the activity tears
      // down.
      this.activity.purchaseFinished = true;
      this.activity.finish();
    }
  }
}
