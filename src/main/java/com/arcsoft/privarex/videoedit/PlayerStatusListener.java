/*
 * Receives the play (0), stop (1) and pause (2) codes reported by PlayerController.
 */
package com.arcsoft.privarex.videoedit;

public abstract interface PlayerStatusListener
{
  public abstract void onStatusChanged(int status);
}
