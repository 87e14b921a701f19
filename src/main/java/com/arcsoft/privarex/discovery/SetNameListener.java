/*
 * Receives whether a device name write got a status 0 ack.
 */
package com.arcsoft.privarex.discovery;

public abstract interface SetNameListener
{
  public abstract void onResult(boolean success);
}
