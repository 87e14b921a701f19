/*
 * Holds a message and an already-parsed status. On run it applies that status to the camera whose
 * source id the message carries; the message is read only for that id.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.xmpp.XmppValueMessage;

/**
 * Applies a status from a message to the camera with its source id.
 */
class MainPhonePage$EventHandler$XmppStreamingStatusRunnable
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final XmppValueMessage message;
  final int status;

  MainPhonePage$EventHandler$XmppStreamingStatusRunnable(MainPhonePage$EventHandler listener, XmppValueMessage message, int status)
  {
    this.listener = listener;
    this.message = message;
    this.status = status;
  }
  
  @Override
  public void run()
  {
    listener.page.setCameraStatus(message.getSrcId(), status);
  }
}
