/*
 * Lets showFisheyeGuideNow be posted to a handler or view and run later on the activity it was
 * built with.
 */
package com.arcsoft.privarex;

/**
 * Runnable that shows the fisheye guide.
 */
class Player1Activity$ShowFisheyeGuideRunnable
  implements Runnable
{
  final Player1Activity activity;

  Player1Activity$ShowFisheyeGuideRunnable(Player1Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.showFisheyeGuideNow();
  }
}
