/*
 * Save and cancel actions that ExitViewClickListener invokes when ExitView's buttons are tapped.
 */
package com.arcsoft.privarex.videoedit;

public abstract interface ExitCallback
{
  public abstract void onSave();

  public abstract void onCancel();
}
