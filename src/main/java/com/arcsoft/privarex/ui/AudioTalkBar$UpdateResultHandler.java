/*
 * Runs the update outcomes that UpdateStateListener posts, on the looper of the thread that
 * created the handler, and turns them into the bar's success or failure dialog. The closed check
 * covers messages that were already being handled when dismiss cleared the queue.
 */
package com.arcsoft.privarex.ui;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.Logger;

/**
 * Runs results of the update listener on the handler's thread; once the bar is closed, messages
 * are dropped.
 */
class AudioTalkBar$UpdateResultHandler
  extends Handler
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$UpdateResultHandler(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    if (this.talkBar.closed)
    {
      Logger.debug("CameraUpdateView", "return handleMessage, closed");
      return;
    }
    switch (message.what)
    {
    // What 1 means is set by the sender: install complete shows success, and codes 2-4 show
    // failure.
    case 1: 
      this.talkBar.showSuccess(true);
      return;
    case 2: 
    case 3: 
    case 4: 
      this.talkBar.showFailure(true);
      return;
    default: 
      return;
    }
  }
}
