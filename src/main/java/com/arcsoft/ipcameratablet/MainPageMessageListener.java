/*
 * Receives camera and account events for the main page and turns each into page work. onError
 * treats an id matching the camera pattern as a camera coming online, and any other id as the
 * app's own online message. onComplete handles a camera going offline. onResult dispatches on
 * EventType and, for camera messages, on the command number. Some steps are posted to mainHandler
 * as small runnables; the owner's refresh methods are called directly in the callback.
 */
package com.arcsoft.ipcameratablet;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.xmpp.UpdateResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;

class MainPageMessageListener implements EventCallback
{
    final MainTabletPage owner;

    MainPageMessageListener(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public synchronized void onError(final String sSrcID)
    {
        // matches needs the whole id to fit: exactly four word characters, then "S_", then
        // anything. For example, "ab12S_x" posts the online runnable, while "ab1S_x" takes the
        // else branch.
        if(sSrcID.matches("\\w{4}+S_.*"))
        {
            owner.mainHandler.post(new MainPageMessageListener$CameraOnlineRunnable(this, sSrcID));
        }
        else
        {
            Logger.info("MainTabletPage", "received self online message");
            // Removing a pending message 9 first collapses a burst of these messages into one,
            // sent 5 seconds after the last.
            owner.mainHandler.removeMessages(9);
            owner.mainHandler.sendEmptyMessageDelayed(9, 5000L);
        }
    }

    @Override
    public synchronized void onComplete(final String sSrcID)
    {
        // The offline change is posted to the main handler. The preview cancel and refresh below
        // run at once, inside this callback.
        owner.mainHandler.post(new MainPageMessageListener$CameraOfflineRunnable(this, sSrcID));

        // previewManager can be null here, so it is checked before the camera's preview task is
        // cancelled.
        if(owner.previewManager != null)
        {
            owner.previewManager.cancelTask(sSrcID);
        }
        Logger.info("MainTabletPage", "process delete message because camera is now offline");
        owner.scheduleRefresh();

        // With camera groups enabled, a camera going offline also starts the owner's background
        // thread.
        if (AppConfig.supportCameraGroup)
        {
            owner.startBackgroundThread();
        }
    }

    @Override
    public void onResult(EventType eType, Object data)
    {
        // An added camera is ignored while skipNextResume is set. The id is taken from data with
        // String.valueOf.
        if(eType==EventType.AddNewCamera && !owner.skipNextResume)
        {
            // camera is added
            final String sSrcID =  String.valueOf(data);

            owner.mainHandler.post(new MainPageMessageListener$CameraAddedRunnable(this, sSrcID));
        }
        else if(eType==EventType.DeleteCamera)
        {
            // camera will be deleted
            Logger.info("MainTabletPage", "process delete message sent by xmpp");
            owner.scheduleRefresh();
        }
        else if(eType==EventType.ChangePassword)
        {
            owner.logoutForPasswordChange();
        }
        else if(eType==EventType.DvrExpired || eType==EventType.DvrUpgrade)
        {
            // Both DVR plan events post the same runnable, with the camera id taken from data.
            final String sSrcID = String.valueOf(data);

            owner.mainHandler.post(new MainPageMessageListener$DvrPlanChangeRunnable(this, sSrcID));
        }
        else if(eType==EventType.CameraMessage)
        {
            if (data instanceof XmppResponse)
            {
                // Only command 4097 is handled for responses, and it is cast to UpdateResponse
                // without a type check.
                if(((XmppResponse) data).getCommand()==4097)
                {
                    Logger.info("TestUpdate", "received update message in main");
                    final UpdateResponse xmppUpdateResponse = (UpdateResponse) data;
                    // Result code 0 stores the response on the matching camera and redraws the
                    // list; an id not in the page is ignored.
                    if (xmppUpdateResponse.getResultCode() == 0)
                    {
                        // we need to determine which item is being updated
                        CameraInfo camera = owner.getCameraInfo(xmppUpdateResponse.getSrcId());
                        if (camera != null)
                        {
                            Logger.info("MainTabletPage", String.format("item=[%s], response=[%s]", camera.getSrcId(), xmppUpdateResponse.getSrcId()));
                            Logger.info("TestUpdate", "set XmppUpdateResponse to: "+camera.getDisplayName());
                            camera.setUpdateResponse(xmppUpdateResponse);
                            owner.scheduleListRefresh();
                        }
                    }
                    else if (xmppUpdateResponse.getResultCode() == -1073741566)
                    {
                        // we need to determine which item is being updated
                        CameraInfo camera = owner.getCameraInfo(xmppUpdateResponse.getSrcId());
                        // For this code the camera goes back to waiting with device status 5. A
                        // full refresh follows even when the camera is unknown.
                        if (camera != null)
                        {
                            camera.resetToWaiting();
                            camera.setDeviceStatus(5);
                            owner.scheduleListRefresh();
                        }
                        owner.scheduleRefresh();
                    }
                    else if (xmppUpdateResponse.getResultCode() == -1073741564)
                    {
                        // we need to determine which item is being updated
                        CameraInfo camera = owner.getCameraInfo(xmppUpdateResponse.getSrcId());
                        // This code marks the camera's update as completed. The full refresh again
                        // runs whether or not the camera was found.
                        if (camera != null)
                        {
                            camera.onUpdateCompleted();
                            owner.scheduleListRefresh();
                        }
                        owner.scheduleRefresh();
                    }
                    else if(xmppUpdateResponse.getResultCode() == -1)
                    {
                        CameraInfo camera = owner.getCameraInfo(xmppUpdateResponse.getSrcId());
                        // we should reset here
                        if (camera != null )
                        {
                            // For -1, a camera still downloading an update is left alone.
                            // Otherwise a refresh is scheduled and the camera is reset to waiting.
                            if (!camera.isDownloadingUpdate())
                            {
                                owner.scheduleRefresh();
                                camera.resetToWaiting();
                                owner.scheduleListRefresh();
                            }
                        }
                    }
                }
            }
            else if (data instanceof XmppMessage)
            {
                XmppMessage xmppMessage = (XmppMessage) data;
                if (xmppMessage.getCommand() == 4098)
                {
                    // Command 4098 is cast to XmppValueMessage unchecked, as are 1816 and 1813 below.
                    XmppValueMessage xmppLoginMessage = (XmppValueMessage) data;
                    // Ids are compared ignoring case. Cameras that are downloading or installing
                    // an update are skipped.
                    for (CameraEntry item : owner.cameraItems)
                    {
                        if (item.camera.getSrcId().equalsIgnoreCase(xmppLoginMessage.getSrcId())
                            && !item.camera.isDownloadingUpdate()
                            && !item.camera.isInstallingUpdate())
                        {
                            // The value is parsed from its string form, so a non-numeric value
                            // throws NumberFormatException out of onResult.
                            int status = Integer.parseInt(String.valueOf(xmppLoginMessage.getValue()));
                            // Status 0 sets a paused camera to status 1, refreshes, and runs a new
                            // update check with the owner's list callback. Status 1 refreshes only
                            // a camera that is not paused. Other values do nothing.
                            if (status == 0)
                            {
                                if (item.camera.isStatusPaused())
                                {
                                    item.camera.setDeviceStatus(1);
                                }
                                owner.scheduleRefresh();
                                UpdateHelper.checkCameraUpdate(xmppLoginMessage.getSrcId(), owner.listCallback);
                            }
                            else if (status == 1)
                            {
                                if (!item.camera.isStatusPaused())
                                {
                                    owner.scheduleRefresh();
                                }
                            }
                        }
                    }
                }
                else if(xmppMessage.getCommand()==1816)
                {
                    // device status changed
                    XmppValueMessage xmppMsg2 = (XmppValueMessage) data;
                    CameraInfo cInfo = owner.getCameraInfo(xmppMsg2.getSrcId());
                    if (cInfo != null)
                    {
                        int nStatusNow = Integer.parseInt(String.valueOf(xmppMsg2.getValue()));
                        // The list is redrawn only when the status actually changed, so repeated
                        // equal values do not trigger redraws.
                        if (nStatusNow != cInfo.getDeviceStatus())
                        {
                            cInfo.setDeviceStatus(nStatusNow);
                            owner.scheduleListRefresh();
                        }

                        // Status 1 requests a preview from the camera's thumbnail URL; any other
                        // status cancels the camera's preview task.
                        if(owner.previewManager != null && nStatusNow == 1)
                        {
                            // previewManager can still be null here, as in onComplete, so it is checked.
                            owner.previewManager.requestPreview(cInfo, cInfo.getThumbnailUrl());
                        }
                        else if(owner.previewManager != null)
                        {
                            owner.previewManager.cancelTask(cInfo.getSrcId());
                        }
                    }
                }
                else if(xmppMessage.getCommand()==1813)
                {
                    final XmppValueMessage xmppMsg3 = (XmppValueMessage) data;
                    // The status is parsed before posting, so the runnable receives both the
                    // message and its number.
                    final int nDeviceStatus = Integer.parseInt(String.valueOf(xmppMsg3.getValue()));

                    owner.mainHandler.post(new MainPageMessageListener$StreamingStatusMessageRunnable(this, xmppMsg3, nDeviceStatus));
                }
            }
        }
    }

    @Override
    public void onNotify(String sSrcId, int nMsg, Object data)
    {
        // Only notify code 1813 is handled. Its data goes to the runnable unparsed, unlike the
        // 1813 camera message above.
        if (nMsg == 1813)
        {
            owner.mainHandler.post(new MainPageMessageListener$StreamingStatusNotifyRunnable(this, sSrcId, data));
        }
    }
}
