package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.purchase.PurchaseListener;

/**
 * Closes the update screen once a purchase result arrives for this activity's device.
 */
class SetupSimplicamUpdateActivity$8
  implements PurchaseListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$8(SetupSimplicamUpdateActivity paramSetupSimplicamUpdateActivity)
  {
    this.activity = paramSetupSimplicamUpdateActivity;
  }

  @Override
  public void onResult(String paramString, int paramInt1, int paramInt2, Object paramObject, int paramInt3)
  {
    // The empty-string check runs first so a blank device id never matches; a null paramString
    // fails equals and is ignored, but a null deviceId would throw.
    if ((!"".equals(paramString)) && (this.activity.deviceId.equals(paramString)))
    {
      this.activity.cleanUp();
      // Flag is set after cleanUp and before finish so it is already true when the activity tears
      // down.
      this.activity.purchaseFinished = true;
      this.activity.finish();
    }
  }
}
