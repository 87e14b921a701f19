/*
 * Receives a motion detection read's outcome; enabled is false whenever success is false.
 */
package com.arcsoft.privarex.discovery;

public abstract interface GetMotionDetectListener
{
  public abstract void onResult(boolean success, boolean enabled);
}
