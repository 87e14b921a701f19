/*
 * Shows the ad hoc setup layout and hands the screen's lifecycle to an AdhocSetupView controller.
 * The controller is created and shown in onCreate, paused on resume, and asked first about the
 * back key. It is also passed activity results and is destroyed after the activity.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ui.panel.ViewPanel;

public class AdhocSetupActivity extends ForegroundAwareActivity
{
  private ViewPanel controller;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Window features must be requested before content is set, so this comes before
    // setContentView.
    requestWindowFeature(1);
    super.onCreate(savedInstanceState);

    setRequestedOrientation(DeviceUtils.isPhone(this) ? 1 : 6);

    setContentView(R.layout.prepare_search_adhoc);
    this.controller = new AdhocSetupView(this, findViewById(R.id.setup_root));
    this.controller.show();
  }

  @Override
  public void onResume()
  {
    this.controller.pause();
    super.onResume();
  }

  @Override
  public void onBackPressed()
  {
    if (!this.controller.isBackHandled())
      super.onBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    ((AdhocSetupView)this.controller).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.controller.destroy();
  }
}
