package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.xmpp.PtzResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.data.PtzFavoriteInfo;

/**
 * Handles the camera's reply to the lens-position query that beginSave sends, and copies it into
 * the activity's shared lensPtz. Nothing happens on a non-zero result code or on a null position.
 * Pan and tilt always come from the reply, and zoom is always reset to 0. Status and time depend
 * on which recover label recoverTextView shows when the reply arrives, so changing that label
 * while the query is outstanding changes what is stored. The listener only fills lensPtz and sends
 * nothing itself.
 */
class CameraSettingMonitorActivity$LensPositionResultListener
  implements XmppResultListener
{
  final CameraSettingMonitorActivity activity;

  CameraSettingMonitorActivity$LensPositionResultListener(CameraSettingMonitorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult(String srcId, XmppMessage message, XmppResponse response)
  {
    if (response.getResultCode() == 0)
    {
      // Casts the response to PtzResponse, so this listener must only be registered for PTZ
      // queries.
      PtzFavoriteInfo ptzInfo = ((PtzResponse)response).getPtzInfo();
      if (ptzInfo != null)
      {
        // Matching the first recover option means auto-recover is off, so status is false and the
        // time stays at the profile's current value.
        if (this.activity.recoverOptions[0].equals(this.activity.recoverTextView.getText()))
        {
          this.activity.lensPtz.pan = ptzInfo.getPan();
          this.activity.lensPtz.status = false;
          this.activity.lensPtz.tilt = ptzInfo.getTilt();
          this.activity.lensPtz.time = this.activity.profile.cDeviceLensPTZ.time;
          this.activity.lensPtz.zoom = 0;
        }
        else
        {
          this.activity.lensPtz.pan = ptzInfo.getPan();
          this.activity.lensPtz.status = true;
          this.activity.lensPtz.tilt = ptzInfo.getTilt();
          // Takes the first two characters of the picked item as seconds, e.g. "30s" gives 30; a
          // one-digit item would make parseInt throw.
          this.activity.lensPtz.time = Integer.parseInt(this.activity.timePicker.getSelectedItem().toString().substring(0, 2));
          this.activity.lensPtz.zoom = 0;
        }
      }
    }
  }
}
