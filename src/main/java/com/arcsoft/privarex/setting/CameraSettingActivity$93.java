package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppMessage2;

class CameraSettingActivity$93
    implements EventCallback
{

    @Override
    public void onComplete(String s)
    {
        // onComplete sends message 3 and onError sends 2, and only for this camera.
        if(activity.cameraInfo.getSrcId().equalsIgnoreCase(s))
            activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onError(String s)
    {
        if(activity.cameraInfo.getSrcId().equalsIgnoreCase(s))
            activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onNotify(String s, int i, Object obj)
    {
    }

    @Override
    public void onResult(EventType eventtype, Object obj)
    {
        if(eventtype == EventType.CameraMessage)
        {
            // Type 1816 carries a status value; -1 and an unchanged value are ignored.
            if((obj instanceof XmppMessage) && ((XmppMessage)obj).getCommand() == 1816)
            {
                // The cast assumes every type-1816 message is an XmppMessage2.
                XmppMessage2 xmppmessage2 = (XmppMessage2)obj;
                if(activity.cameraInfo.getSrcId().equalsIgnoreCase(xmppmessage2.getSrcId()))
                {
                    // A non-numeric value throws NumberFormatException.
                    int i = Integer.parseInt(String.valueOf(xmppmessage2.getValue()));
                    if(i != -1 && i != activity.cameraInfo.getStatus())
                    {
                        activity.cameraInfo.setStatus(i);
                        if(activity.profile != null)
                        {
                            activity.profile.iStatus = i;
                            activity.applyProfile(activity.profile);
                        }
                    }
                }
            }
        } else
        if(eventtype == EventType.DeleteCamera)
        {
            String s = String.valueOf(obj);
            if(activity.cameraInfo.getSrcId().equalsIgnoreCase(s))
            {
                Logger.info("CameraSetting", "removeCamera--onXmppMessage: XmppType.DeleteCamera");
                // restart the one-minute removal timeout
                activity.handler.removeMessages(4);
                activity.handler.sendEmptyMessageDelayed(4, 60000L);
            }
        }
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$93(CameraSettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
