/*
 * Hosts a FaceRecognizePage panel inside the face_recognize layout and gives it the first chance
 * to handle back presses. Analytics calls are paired by lifecycle: Flurry is started in onCreate
 * and ended in onDestroy, and Umeng is started in onResume and ended in onPause. The panel is
 * destroyed after the superclass's onDestroy.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.ui.panel.ViewPanel;

@TargetApi(11)
public class FaceRecognizeActivity extends ForegroundAwareActivity
{
  private ViewPanel viewController;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    FlurryHelper.onStart(this);
    
    setRequestedOrientation(DeviceUtils.isPhone(this) ? 1 : 6);
    
    setContentView(R.layout.face_recognize);
    
    viewController = new FaceRecognizePage(this, findViewById(R.id.face_recognize_root));
    viewController.show();
  }
  
  @Override
  public void onBackPressed()
  {
    // When the panel consumes the back press, the activity stays open.
    if (viewController.isBackHandled()) {
      return;
    }
    super.onBackPressed();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    UmengHelper.onStart(this);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    UmengHelper.onEnd(this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    viewController.destroy();
    FlurryHelper.onEnd(this);
  }
}
