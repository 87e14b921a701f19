/*
 * Receives app-wide camera events and acts only on those whose src id matches this activity's
 * camera, ignoring case. Completion and error become handler messages 3 and 2. A type-1816 camera
 * message updates the stored status and reapplies the profile. A delete event for this camera arms
 * handler message 4 one minute ahead, replacing any pending one. onNotify does nothing.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;

class CameraSettingActivity$CameraEventCallback
    implements EventCallback
{

    @Override
    public void onComplete(String srcId)
    {
        // onComplete sends message 3 and onError sends 2, and only for this camera.
        if(activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId))
            activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onError(String srcId)
    {
        if(activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId))
            activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onNotify(String s, int i, Object obj)
    {
    }

    @Override
    public void onResult(EventType type, Object data)
    {
        if(type == EventType.CameraMessage)
        {
            // Type 1816 carries a status value; -1 and an unchanged value are ignored.
            if((data instanceof XmppMessage) && ((XmppMessage)data).getCommand() == 1816)
            {
                // The cast assumes every type-1816 message is an XmppValueMessage.
                XmppValueMessage message = (XmppValueMessage)data;
                if(activity.cameraInfo.getSrcId().equalsIgnoreCase(message.getSrcId()))
                {
                    // A non-numeric value throws NumberFormatException.
                    int status = Integer.parseInt(String.valueOf(message.getValue()));
                    // Example: with stored status 1, an incoming "3" sets status 3 and reapplies
                    // the profile, while an incoming "1" or "-1" changes nothing.
                    if(status != -1 && status != activity.cameraInfo.getStatus())
                    {
                        activity.cameraInfo.setStatus(status);
                        // Without a profile only cameraInfo takes the new status, and applyProfile
                        // is not called.
                        if(activity.profile != null)
                        {
                            activity.profile.iStatus = status;
                            activity.applyProfile(activity.profile);
                        }
                    }
                }
            }
        } else
        if(type == EventType.DeleteCamera)
        {
            // The data is compared by its string form, so any object whose toString gives this
            // camera's src id matches.
            String srcId = String.valueOf(data);
            if(activity.cameraInfo.getSrcId().equalsIgnoreCase(srcId))
            {
                Logger.info("CameraSetting", "removeCamera--onXmppMessage: XmppType.DeleteCamera");
                // restart the one-minute removal timeout
                activity.handler.removeMessages(4);
                activity.handler.sendEmptyMessageDelayed(4, 60000L);
            }
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$CameraEventCallback(CameraSettingActivity activity)
    {
        this.activity = activity;
    }
}
