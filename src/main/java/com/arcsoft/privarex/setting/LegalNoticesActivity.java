/*
 * Shows the legal-notices panel in the legalnotices layout and passes itself as that panel's
 * ResultCallback. Back presses go to the panel first. The screen is locked to portrait on phones
 * and to sensor landscape elsewhere.
 */
package com.arcsoft.privarex.setting;

import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.ResultCallback;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ui.panel.ViewPanel;

public class LegalNoticesActivity
  extends ForegroundAwareActivity
  implements ResultCallback
{
  private LegalNoticesView noticesController;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (!DeviceUtils.isPhone(getApplicationContext())) {
      setRequestedOrientation(6);
    } else {
      setRequestedOrientation(1);
    }
    setContentView(R.layout.legalnotices);
    
    // The third argument registers this activity for the panel's onResult callback.
    noticesController = new LegalNoticesView(this, findViewById(R.id.setting), this);
    noticesController.show();
  }
  
  @Override
  public void onBackPressed()
  {
    // When the panel handles the back press, the activity stays open.
    if (noticesController.isBackHandled()) {
      return;
    }
    super.onBackPressed();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    noticesController.destroy();
  }
  
  @Override
  public void onResult(ViewPanel page)
  {
    // Any result from any page closes the activity; the page argument is not inspected.
    finish();
  }
}
