/*
 * Receives account, camera and XMPP events and turns them into changes to the page's camera list,
 * previews and dialogs. Online and offline notices are posted to mainHandler as runnables.
 * onResult dispatches by EventType and, for camera messages, by command number. It changes the
 * matching CameraInfo found through getCameraByCode and then calls scheduleListRefresh or
 * postDelayedRefresh. Update results and status values arrive on the same stream, so a camera's
 * state here follows the order in which messages arrive.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.xmpp.UpdateResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;

import org.json.JSONObject;

class MainPhonePage$EventHandler implements EventCallback {
    final MainPhonePage page;

    MainPhonePage$EventHandler(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public synchronized void onError(String errorMsg) {
        // Camera ids match this pattern; anything else is this account coming online
        if (errorMsg.matches("\\w{4}+S_.*")) {
            // Only reached when the whole string is four word characters, then S_, then any tail;
            // the camera work then runs on mainHandler's thread, not the caller's.
            Logger.info("MainPhonePage", String.format("camera[%s] online message", new Object[]{errorMsg}));
            page.mainHandler.post(new MainPhonePage$EventHandler$CameraOnlineRunnable(this, errorMsg));
        } else {
            Logger.info("MainPhonePage", "received self online message");
            // Removing message 9 before sending it again keeps at most one pending copy, so a
            // burst of these notices yields a single message 5 seconds after the last one.
            // UpdateCheckCallback holds back its dialog while this message is pending.
            page.mainHandler.removeMessages(9);
            page.mainHandler.sendEmptyMessageDelayed(9, 5000);
        }
    }

    @Override
    public synchronized void onComplete(String s) {
        // Only the list change is posted; the preview cancel and showCameraDeleted below run on
        // the calling thread, possibly before the posted runnable.
        page.mainHandler.post(new MainPhonePage$EventHandler$CameraOfflineRunnable(this, s));
        page.previewManager.cancelTask(s);
        Logger.info("MainPhonePage", "process delete message because camera is now offline");
        page.showCameraDeleted(6);
    }

    @Override
    public void onResult(EventType eventType, Object pairEvent) {
        CameraInfo cameraInfo;
        String cameraId;
        // While needsRefresh is true, an AddNewCamera event matches no branch below and is
        // dropped.
        if (eventType == EventType.AddNewCamera && !page.needsRefresh) {
            cameraId = String.valueOf(pairEvent);
            page.mainHandler.post(new MainPhonePage$EventHandler$CameraAddedRunnable(this, cameraId));
        } else if (eventType == EventType.DeleteCamera) {
            Logger.info("MainPhonePage", "process delete message sent by xmpp");
            String.valueOf(pairEvent);
            page.showCameraDeleted(5);
        } else if (eventType == EventType.ChangePassword) {
            page.onPasswordChanged();
        } else if (eventType == EventType.DvrUpgrade || eventType == EventType.DvrExpired) {
            cameraId = String.valueOf(pairEvent);
            // DvrUpgrade and DvrExpired for an unknown camera id are ignored; known cameras are
            // refreshed on refreshHandler, not mainHandler.
            cameraInfo = page.findCameraInfo(cameraId);
            if (cameraInfo != null) {
                page.refreshHandler.post(new MainPhonePage$EventHandler$CameraInfoRefreshRunnable(this, cameraId, cameraInfo));
            }
        } else if (eventType == EventType.AddNewCameraError) {
            // A missing or non-numeric errorcode makes Integer.valueOf throw out of onResult; only
            // code 1112 leads to showCameraDeleted, and any other code is only logged.
            int error = Integer.valueOf(((JSONObject) pairEvent).optString("errorcode"));
            Logger.info("MainPhonePage", "main received add new camera error message, error=" + error);
            if (error == 1112) {
                page.showCameraDeleted(4);
            }
        } else if (eventType == EventType.RemoveAccount) {
            page.onAccountRemoved();
        } else if (eventType == EventType.CameraMessage) {
            // XmppResponse is tested first, so an event that is both types goes through the
            // response branch only.
            if (pairEvent instanceof XmppResponse) {
                if (((XmppResponse) pairEvent).getCommand() == 4097) {
                    Logger.info("TestUpdate", "received update message in main");
                    // Command 4097 responses are cast to UpdateResponse, so they must be that type
                    // or this throws ClassCastException.
                    UpdateResponse response = (UpdateResponse) pairEvent;
                    int resultCode = response.getResultCode();
                    // Result 0 stores the response on the camera. The other handled codes reset or
                    // finish the camera's update and call postDelayedRefresh even when no camera
                    // matches. Any other code is ignored.
                    if (resultCode == 0) {
                        cameraInfo = page.getCameraByCode(response.getSrcId());
                        if (cameraInfo != null) {
                            Logger.info("MainPhonePage", String.format("item=[%s], response=[%s]", new Object[]{cameraInfo.getSrcId(), response.getSrcId()}));
                            Logger.info("TestUpdate", "set XmppUpdateResponse to: " + cameraInfo.getDisplayName());
                            cameraInfo.setUpdateResponse(response);
                            page.scheduleListRefresh();
                        }
                    } else if (resultCode == -1073741566) {
                        cameraInfo = page.getCameraByCode(response.getSrcId());
                        if (cameraInfo != null) {
                            cameraInfo.resetToWaiting();
                            cameraInfo.setDeviceStatus(5);
                            page.scheduleListRefresh();
                        }
                        page.postDelayedRefresh();
                    } else if (resultCode == -1073741564) {
                        cameraInfo = page.getCameraByCode(response.getSrcId());
                        if (cameraInfo != null) {
                            cameraInfo.onUpdateCompleted();
                            page.scheduleListRefresh();
                        }
                        page.postDelayedRefresh();
                    } else if (resultCode == -1) {
                        cameraInfo = page.getCameraByCode(response.getSrcId());
                        // A -1 result leaves a camera that is still downloading unchanged.
                        if (cameraInfo != null && !cameraInfo.isDownloadingUpdate()) {
                            cameraInfo.resetToWaiting();
                            page.scheduleListRefresh();
                        }
                        page.postDelayedRefresh();
                    }
                }
            } else if (pairEvent instanceof XmppMessage) {
                if (((XmppMessage) pairEvent).getCommand() == 4098) {
                    // Message types 4098, 1816, 1813 and 4100 are cast to XmppValueMessage, so
                    // messages of those types must be that subclass.
                    XmppValueMessage xmppMessage2 = (XmppValueMessage) pairEvent;
                    cameraInfo = page.getCameraByCode(xmppMessage2.getSrcId());
                    // Status values are ignored while the camera downloads or installs an update.
                    // Value 0 moves a paused camera to status 1 and starts a new update check
                    // through syncCallback; value 1 only shows the dialog when the camera is not
                    // paused.
                    if (cameraInfo != null && !cameraInfo.isDownloadingUpdate() && !cameraInfo.isInstallingUpdate()) {
                        int value = Integer.parseInt(String.valueOf(xmppMessage2.getValue()));
                        if (value == 0) {
                            if (cameraInfo.isStatusPaused()) {
                                cameraInfo.setDeviceStatus(1);
                            }
                            page.showCameraDeleted(13);
                            UpdateHelper.checkCameraUpdate(xmppMessage2.getSrcId(), page.syncCallback);
                            page.scheduleListRefresh();
                        } else if (value == 1 && !cameraInfo.isStatusPaused()) {
                            page.showCameraDeleted(13);
                        }
                    }
                } else if (((XmppMessage) pairEvent).getCommand() == 1816) {
                    XmppValueMessage xmppMessage2 = (XmppValueMessage) pairEvent;
                    cameraInfo = page.getCameraByCode(xmppMessage2.getSrcId());
                    if (cameraInfo != null) {
                        int level = Integer.parseInt(String.valueOf(xmppMessage2.getValue()));
                        // Only a changed level refreshes the list and the widget. The preview is
                        // requested for level 1 and cancelled for any other level, even when the
                        // level did not change.
                        if (level != cameraInfo.getDeviceStatus()) {
                            cameraInfo.setDeviceStatus(level);
                            page.scheduleListRefresh();
                            if (page.activity != null) {
                                page.activity.runOnUiThread(new MainPhonePage$EventHandler$WidgetUpdateRunnable(this, cameraInfo));
                            }
                        }
                        if (level == 1) {
                            page.previewManager.requestPreview(cameraInfo, cameraInfo.getThumbnailUrl());
                        } else {
                            page.previewManager.cancelTask(cameraInfo.getSrcId());
                        }
                    }
                } else if (((XmppMessage) pairEvent).getCommand() == 1813) {
                    XmppValueMessage xmppMessage2 = (XmppValueMessage) pairEvent;
                    // The level is parsed on the calling thread, so a non-numeric value throws
                    // here before anything is posted.
                    int level = Integer.parseInt(String.valueOf(xmppMessage2.getValue()));
                    page.mainHandler.post(new MainPhonePage$EventHandler$XmppStreamingStatusRunnable(this, xmppMessage2, level));
                } else if (((XmppMessage) pairEvent).getCommand() == 4100) {
                    XmppValueMessage xmppMessage2 = (XmppValueMessage) pairEvent;
                    cameraInfo = page.getCameraByCode(xmppMessage2.getSrcId());
                    if (cameraInfo != null) {
                        try {
                            // A non-numeric ratio is caught and leaves the zoom ratio unchanged.
                            cameraInfo.setMagicZoomRatio(Integer.parseInt(String.valueOf(xmppMessage2.getParam("ratio"))));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNotify(String s, int i, Object o) {
        // Only code 1813 is handled; the raw object goes to the posted runnable unparsed.
        if (i == 1813) {
            page.mainHandler.post(new MainPhonePage$EventHandler$NotifiedStreamingStatusRunnable(this, s, o));
        }
    }
}
