/*
 * Callback interface with a start method that takes no arguments and a finish method that receives
 * an integer result code.
 */
package com.arcsoft.ipcameratablet;

public abstract interface UploadCallback
{
  public abstract void onStart();
  
  public abstract void onFinished(int resultCode);
}
