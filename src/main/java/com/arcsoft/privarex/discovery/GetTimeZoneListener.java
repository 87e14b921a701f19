/*
 * Receives a time zone read's outcome; the zone is empty when success is false.
 */
package com.arcsoft.privarex.discovery;

public abstract interface GetTimeZoneListener
{
  public abstract void onResult(boolean success, String timeZone);
}
