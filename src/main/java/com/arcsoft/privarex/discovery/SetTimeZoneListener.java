/*
 * Receives whether a time zone write got a status 0 ack.
 */
package com.arcsoft.privarex.discovery;

public abstract interface SetTimeZoneListener
{
  public abstract void onResult(boolean success);
}
