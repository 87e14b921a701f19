/*
 * Receives update-state events for the bar's camera and posts them to the bar's handler, so that
 * dialogs are shown on the handler's thread. The bar registers this listener in show and removes
 * it in dismiss. Code 1 leads to the success dialog, and codes 2 and 3 lead to the failure dialog.
 */
package com.arcsoft.privarex.ui;

import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.OnUpdateStateListener;

/**
 * Forwards update-state events to the bar's handler as message codes 1-3, with the device id in
 * obj.
 */
class AudioTalkBar$UpdateStateListener
  implements OnUpdateStateListener
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$UpdateStateListener(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  @Override
  public void onFailed(String deviceId, int progress)
  {
    // A completed download is sent as code 2, which the handler shows as a failure.
    Message message = this.talkBar.handler.obtainMessage(2);
    message.obj = deviceId;
    message.sendToTarget();
  }
  
  @Override
  public void onDownloadTimeout(String deviceId)
  {
    Logger.info("TestUpdate", "downloading timeout");
    if (!this.talkBar.closed)
    {
      // Timeouts are only posted while the bar is still open.
      Message message = this.talkBar.handler.obtainMessage(3);
      message.obj = deviceId;
      message.sendToTarget();
    }
  }
  
  @Override
  public void onCompleted(String deviceId)
  {
    // obtainMessage takes a message that is already aimed at the bar's handler, so sendToTarget
    // needs no handler argument.
    Message message = this.talkBar.handler.obtainMessage(1);
    message.obj = deviceId;
    message.sendToTarget();
  }
  
  @Override
  public void onInstallTimeout(String deviceId)
  {
    Logger.info("TestUpdate", "installing timeout");
    // An install timeout posts no message, so the bar changes nothing.
    if (this.talkBar.closed) {
    }
  }
  
  @Override
  public void onProgress(String deviceId, int progress)
  {
    // Called straight from the listener, without going through the handler.
    this.talkBar.progressBar.setProgress(progress);
  }
}
