/*
 * Listens to the shared camera event stream for one talk bar and reacts only to events whose src
 * matches the bar's config. Update responses are routed by result code to the bar's update
 * handler, its progress view and its listener. Status messages and device errors start a fresh
 * update check through checkUpdate. The class reads and calls package-level fields and methods of
 * AudioTalkBar directly.
 */
package com.arcsoft.privarex.ui;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.xmpp.UpdateResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;

/**
 * Handles camera events for this bar's device; events for other devices are ignored.
 */
class AudioTalkBar$CameraEventCallback
  implements EventCallback
{
  final AudioTalkBar talkBar;
  
  AudioTalkBar$CameraEventCallback(AudioTalkBar talkBar)
  {
    this.talkBar = talkBar;
  }
  
  /**
   * Completion and notify events are ignored.
   */
  @Override
  public void onComplete(String deviceId) {}
  
  @Override
  public void onError(String deviceId)
  {
    // On any error from this device the update check runs again.
    if (this.talkBar.config.getSrcId().equalsIgnoreCase(deviceId)) {
      this.talkBar.checkUpdate();
    }
  }
  
  @Override
  public void onNotify(String deviceId, int code, Object data) {}
  
  @Override
  public void onResult(EventType eventType, Object result)
  {
    // Other event types are ignored, as are responses and messages with other commands.
    if (eventType == EventType.CameraMessage)
    {
      if (result instanceof XmppResponse)
      {
        // 4097: camera update response
        if (((XmppResponse)result).getCommand() == 4097)
        {
          Logger.info("TestUpdate", "received update message in main");
          // The cast assumes every command-4097 XmppResponse is an UpdateResponse.
          UpdateResponse response = (UpdateResponse)result;
          // The device is matched without regard to case here, but the failure branches below also
          // need an exact-case match before they act.
          if (this.talkBar.config.getSrcId().equalsIgnoreCase(response.getSrcId()))
          {
            // A zero result code passes the response on to onUpdateResponse; the log line reads
            // the config's update info before that call.
            if (response.getResultCode() == 0)
            {
              Logger.info("TestUpdate", "set XmppUpdateResponse to: " + this.talkBar.config.getUpdateInfo());
              this.talkBar.onUpdateResponse(response);
            }
            else if (response.getResultCode() == -1073741566)
            {
              // For this code the progress view is hidden and the listener gets the code; the
              // config is left unchanged.
              if (this.talkBar.config.getSrcId().equals(response.getSrcId()))
              {
                this.talkBar.hideProgress();
                if (this.talkBar.listener != null) {
                  this.talkBar.listener.onUpdateFailed(response.getResultCode());
                }
              }
            }
            else if (response.getResultCode() == -1073741564)
            {
              // For this code the config records the failure itself and the listener gets the
              // code; the progress view is not hidden.
              if (this.talkBar.config.getSrcId().equals(response.getSrcId()))
              {
                this.talkBar.config.onUpdateFailed();
                if (this.talkBar.listener != null) {
                  this.talkBar.listener.onUpdateFailed(response.getResultCode());
                }
              }
            }
            else if ((response.getResultCode() == -1) && (this.talkBar.config.getSrcId().equals(response.getSrcId())))
            {
              // A result of -1 hides the progress and calls onUpdateError, which carries no code;
              // any other nonzero code falls through with no effect.
              this.talkBar.hideProgress();
              if (this.talkBar.listener != null) {
                this.talkBar.listener.onUpdateError();
              }
            }
          }
        }
      }
      // 4098: camera status message
      else if ((result instanceof XmppMessage) && (((XmppMessage)result).getCommand() == 4098))
      {
        // The cast assumes every type-4098 XmppMessage is an XmppValueMessage, or it throws
        // ClassCastException.
        XmppValueMessage message = (XmppValueMessage)result;
        // The check runs again only while no download or install is in progress and the reported
        // status is 0.
        if ((this.talkBar.config.getSrcId().equals(message.getSrcId())) && (!this.talkBar.isDownloading()) && (!this.talkBar.isInstalling()) && (Integer.parseInt(String.valueOf(message.getValue())) == 0)) {
          // The value is turned into text and then parsed, so an Integer or numeric text both
          // work, while a non-numeric value throws NumberFormatException before this call.
          this.talkBar.checkUpdate();
        }
      }
    }
  }
}
