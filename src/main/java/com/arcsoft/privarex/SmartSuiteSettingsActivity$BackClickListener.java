/*
 * Click handler that sends every tap to the onBackPressed method of the activity it was
 * constructed with.
 */
package com.arcsoft.privarex;

import android.view.View;

/**
 * The back logo routes through onBackPressed, so it follows the WebView history too.
 */
class SmartSuiteSettingsActivity$BackClickListener
  implements View.OnClickListener
{
  final SmartSuiteSettingsActivity activity;

  SmartSuiteSettingsActivity$BackClickListener(SmartSuiteSettingsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.onBackPressed();
  }
}
