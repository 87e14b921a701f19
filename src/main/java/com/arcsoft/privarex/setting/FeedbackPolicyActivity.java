/*
 * Shows the bundled feedback_policy.html asset through EulaActivity, titled with the
 * feedback_policy string. The screen is locked to portrait on phones and to sensor landscape
 * elsewhere.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

public class FeedbackPolicyActivity
  extends EulaActivity
{
  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle savedInstanceState)
  {
    // Orientation is set before super.onCreate, so the page is first laid out in the locked
    // orientation.
    if (!DeviceUtils.isPhone(getApplicationContext())) {
      setRequestedOrientation(6);
    } else {
      setRequestedOrientation(1);
    }
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public String getUrl()
  {
    return "file:///android_asset/feedback_policy.html";
  }
  
  @Override
  public String getLogoText()
  {
    return IPCamApplication.getAppContext().getString(R.string.feedback_policy);
  }
}
