/*
 * Receives a motion detection write's outcome along with the requested flag.
 */
package com.arcsoft.privarex.discovery;

public abstract interface SetMotionDetectListener
{
  public abstract void onResult(boolean success, boolean enabled);
}
