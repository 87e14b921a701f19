package com.arcsoft.privarex;

import com.arcsoft.privarex.xmpp.XmppMessage2;

/**
 * Applies a status from a message to the camera with its source id.
 */
class MainPhonePage$44$6
  implements Runnable
{
  final MainPhonePage$EventHandler listener;
  final XmppMessage2 message;
  final int status;

  MainPhonePage$44$6(MainPhonePage$EventHandler listener, XmppMessage2 message, int status)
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
