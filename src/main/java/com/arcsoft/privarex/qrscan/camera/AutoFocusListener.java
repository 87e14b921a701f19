/*
 * Passes each camera auto-focus result to a Handler as a delayed message whose object is the
 * success flag, at most once per setHandler call.
 */
package com.arcsoft.privarex.qrscan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {

  private Handler handler;
  private int messageWhat;

  void setHandler(Handler handler, int message) {
    this.handler = handler;
    this.messageWhat = message;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    if (handler != null) {
      Message message = handler.obtainMessage(messageWhat, success);
      // Deliver the focus result after 1500 milliseconds.
      handler.sendMessageDelayed(message, 1500L);
      // Clearing the handler makes each registration one-shot, so later callbacks only log until
      // setHandler is called again.
      handler = null;
    } else {
      Log.d("AutoFocusCallback","Got auto-focus callback, but no handler for it");
    }
  }
}
