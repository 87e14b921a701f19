/*
 * Holds one camera's account, billing, sharing, relay, hardware and firmware-update state for the
 * app. A record is built from a cloud DeviceInfo by fromDeviceInfo, or refreshed in place from a
 * newer record by updateFrom. Firmware updates move through the shared tracker: applyUpdateCheck
 * arms WaitingUpdate, then startFirmwareUpdate runs an optional activation step and
 * sendUpdateToCamera. Progress reports arrive through setUpdateResponse and move the state to
 * Downloading or Installing, and onUpdateCompleted or onUpdateFailed ends the cycle. Many getters
 * and parsers read global AppConfig flags on every call, so their results change with the app
 * mode. Only a subset of fields crosses a Parcel, and the nested class holds SMB storage settings.
 */
package com.arcsoft.privarex.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.discovery.DeviceModels;
import com.arcsoft.privarex.model.Scene;
import com.arcsoft.privarex.tasks.ActiveUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.OnUpdateStateListener;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.utils.UpdateProgressTracker;
import com.arcsoft.privarex.utils.UpdateState;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.privarex.xmpp.UpdateRequest;
import com.arcsoft.privarex.xmpp.UpdateResponse;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields name, srcId, shareId, online and deviceStatus are used here without being declared,
 * so they come from DeviceBase; the Parcelable support below writes and reads only some of this
 * class's fields.
 */
public class CameraInfo extends DeviceBase implements Parcelable {
    private int cameraMode;
    private String groupId;
    /**
     * Starts as an empty string, so getThumbnailUrl returns "" rather than null until a URL is
     * assigned; setThumbnailUrl can still store null.
     */
    private String thumbnailUrl = "";
    String did;

    private String deviceKey;
    String model;
    private String extraName;
    private String orderStatus;
    private String createTime;
    private String rateUrl;
    private String regionUrl;

    private Bitmap preview;
    private boolean thumbnailCached = false;
    /**
     * 0 means the camera reported no zoom ratio; setMagicZoomRatio accepts only 0 or values of at
     * least 1000.
     */
    private int magicZoomRatio = 0;
    /** Set after a P2P connection timed out: the live view then goes through the relay. */
    private boolean fullRelay = false;
    private int pendingCount = 0;
    private boolean isLocked = false;
    private int subStatus = 0;
    private int rateStatus;
    private long timeStamp = 0;
    /**
     * Stays -1 until a cloud record sets it; isPaymentFree is true only for 0, so an unset value
     * never counts as free.
     */
    private int paymentType = -1;
    /**
     * Defaults to 1 and is overwritten only by an "audio=N" item in the settings description;
     * getStreamType ignores it for third-party hardware.
     */
    private int streamType = 1;
    private int purchaseStatus = 0;
    private int channelIndex;
    private boolean webSocket = false;

    /**
     * -1 means no sharing state. updateShareState moves the value among -1, 0, 1 and 2, and the
     * cloud may also report 3, which isSharedDevice reads as a camera shared with this account.
     */
    private int shareStatus = -1;
    private boolean thirdParty;
    private boolean sdCardSupported;
    private boolean fullDuplexTalk;

    private boolean isFavorite = false;
    private boolean isStreaming = false;
    private boolean isMotionDetect = false;
    private boolean isRecordingOn = false;
    private boolean isLowPower = false;
    private boolean isFreeTrial = false;
    private boolean isTrial = false;
    private boolean isSubscribed = false;
    private boolean emailAlertEnabled = false;
    private boolean isSelected = false;

    private boolean needRefresh = false;
    private String lastRecordTime;
    private String purchaseTime;
    private String serialNo;
    private String extraInfo = "";
    int standbyServiceId;

    /**
     * -1 until a service record assigns an id.
     */
    int serviceId = -1;
    /**
     * isStatusOk treats 0 as the normal state, and isFirstUse treats any value of 1 or more as
     * first use.
     */
    int status = 0;
    String serviceName = "";
    private String startTime;
    private String endTime;
    private String billingAmount;
    String relayHost;
    String relayPort;
    int featureFlags = 0;
    String hwDeviceId;
    String hwModel;
    private String deviceTypeName;
    CameraUpdateInfo updateInfo;
    String timeZone;
    int dvrDays;
    String hdVideo;
    int standby;
    String standbyStart;
    String standbyEnd;
    String sysTime;
    private String hwOption;
    /**
     * Latest download progress from the camera; cleared when an update starts and on cancel, so
     * getUpdateProgress reports 0 until a new report arrives.
     */
    private UpdateResponse updateResponse;
    /**
     * Created when the camera accepts an update request and cancelled by the next progress report;
     * see sendUpdateToCamera and setUpdateResponse.
     */
    BackgroundTask<Void, Void, Void> waitingTask;
    /**
     * Each instance owns its own tracker, which holds the update state machine and its listeners;
     * it is not parcelled, so a rebuilt object starts with a fresh tracker.
     */
    UpdateProgressTracker updateProgress = new UpdateProgressTracker(this);
    /**
     * Non-null from construction only in PrivarexSMB mode; in other modes it stays null until
     * setSmbInfo supplies a value.
     */
    SmbAdditionCameraInfo smbInfo;

    /**
     * -1 until setQuality is called.
     */
    public int quality = -1;

    /**
     * Created on the first addListener call, so notifyListeners does nothing until then.
     */
    private ArrayList<CameraInfoListener> listeners;

    /**
     * The SMB settings object is created here only in PrivarexSMB mode, which lets setSmbType and
     * isSmbTypeTwo act on it without a prior setSmbInfo.
     */
    public CameraInfo(String groupId, int cameraMode) {
        this.groupId = groupId;
        this.cameraMode = cameraMode;
        if (AppConfig.appMode == AppMode.PrivarexSMB) {
            smbInfo = new SmbAdditionCameraInfo();
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setLastRecordTime(String lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }


    /**
     * Copies every cloud-derived field from a newer record of the same camera, matched by srcId
     * ignoring case; any other record, or null, leaves this one unchanged. This object's srcId
     * must already be set, because it is dereferenced before the match. The values go through the
     * public setters, so their side effects run here too: setOnline may clear streaming state or
     * resume update tracking, setHdVideo may notify listeners, setHwModel recomputes thirdParty,
     * and setTimeZone may replace the value with the phone's zone.
     */
    public void updateFrom(CameraInfo a, Scene scene) {
        if (a != null && srcId.equalsIgnoreCase(a.getSrcId())) {
            // getDisplayName returns fixed text for an empty name or in HongTu mode, so in those
            // cases that text, not the raw name, is stored here.
            setDisplayName(a.getDisplayName());
            setDid(a.getDid());
            setDeviceKey(a.getDeviceKey());
            setThumbnailUrl(a.getThumbnailUrl());
            setServiceId(a.getServiceId());
            setServiceName(a.getServiceName());
            setStatus(a.getStatus());
            setStartTime(a.getStartTime());
            setEndTime(a.getEndTime());
            setBillingAmount(a.getBillingAmount());
            setFeatureFlags(a.getFeatureFlags());
            setHwDeviceId(a.getHwDeviceId());
            setHwModel(a.getHwModel());
            // getDisplayModel falls back to the hardware model when deviceTypeEnabled is off, so
            // the device type name may receive the model string.
            setDeviceTypeName(a.getDisplayModel());
            setDeviceStatus(a.getDeviceStatus());
            setTimeZone(a.getTimeZone());
            setDvrDays(a.getDvrDays());
            setHdVideo(a.getHdVideo());
            setOnline(a.online);
            setTrial(a.isTrial());
            setRegionUrl(a.getRegionUrl());
            setShareId(a.getShareId());
            setShareStatus(a.getShareStatus());
            setRelayHost(a.getRelayHost());
            setRelayPort(a.getRelayPort());
            setOrderStatus(a.getOrderStatus());
            setPaymentType(a.getPaymentType());
            setPurchaseStatus(a.getPurchaseStatus());
            setSubscribed(a.isSubscribed());
            setCreateTime(a.getCreateTime());
            setRateStatus(a.getRateStatus());
            setRateUrl(a.getRateUrl());
            setStandby(a.getStandby());
            setStandbyStart(a.getStandbyStart());
            setStandbyEnd(a.getStandbyEnd());
            setStandbyServiceId(a.getStandbyServiceId());
            setSysTime(a.getSysTime());
            setStreamType(a.getStreamType());
            setThirdParty(a.isThirdParty());
            setSdCardSupported(a.isSdCardSupported());
            setWebSocket(a.isWebSocketEnabled());
            setFullDuplexTalk(a.isFullDuplexTalk());

            // Only in HemuPro mode are the SMB type (reduced to 2 or 0) and the hardware option
            // carried over; in other modes both keep their current values.
            if (AppConfig.appMode == AppMode.HemuPro) {
                setSmbType(a.isSmbTypeTwo() ? 2 : 0);
                setHwOption(a.getHwOption());
            }

            // Scene data is stored in the serialNo, lastRecordTime and purchaseTime fields, the
            // same mapping fromDeviceInfo uses, so the two places must stay in step.
            if (AppConfig.sceneEnabled) {
                if (scene != null) {
                    setSerialNo(scene.sceneId);
                    setLastRecordTime(scene.sceneName);
                    setPurchaseTime(scene.sceneSettingValues);
                }
            }

            if (AppConfig.fisheyeEnabled) {
                setExtraInfo(a.extraInfo);
            }
        }
    }

    /**
     * Builds a new record from one cloud device entry and returns null when the entry is null. The
     * embedded JSON blocks (comment, settings, support values) are each parsed inside their own
     * try, so a malformed block is printed and skipped while the rest of the record is still
     * filled in.
     */
    public static CameraInfo fromDeviceInfo(DeviceInfo info, Scene scene) {
        CameraInfo cameraInfo = null;

        if (info != null) {
            // The new record belongs to the signed-in account's email as its group; the mode value
            // is passed on unchanged.
            cameraInfo = new CameraInfo(UserSession.email, 1000);
            cameraInfo.setSrcId(info.sDeviceID);
            cameraInfo.setDisplayName(info.sDeviceName);
            cameraInfo.setDid(info.sDid);
            // A device status of 0 is stored as 1, which isStatusOnline reads as online.
            cameraInfo.setDeviceStatus(info.iDeviceStatus == 0 ? 1 : info.iDeviceStatus);
            cameraInfo.setServiceId(info.iServiceID);
            cameraInfo.setServiceName(info.sServiceName);
            cameraInfo.setStatus(info.iStatus);
            cameraInfo.setStartTime(info.sStartTime);
            cameraInfo.setEndTime(info.sEndTime);
            cameraInfo.setBillingAmount(info.sBillingAmount);
            cameraInfo.setTimeZone(info.sTimeZone);
            cameraInfo.setDvrDays(info.iDVRDays);
            cameraInfo.setHdVideo(info.sHDVideo);
            // Only the exact word "available", in any letter case, counts as online; any other
            // status, including null, stores false.
            cameraInfo.setOnline("available".equalsIgnoreCase(info.sOnlineStatus));
            // A trial is recorded only when the auto-payment value is exactly 1.
            cameraInfo.setTrial(info.iAutoPayment == 1);
            cameraInfo.setRegionUrl(info.sRegion);
            cameraInfo.setShareId(info.sShareId);
            cameraInfo.setShareStatus(info.iShareStatus);
            cameraInfo.setOrderStatus(info.sOrderStatus);
            cameraInfo.setPaymentType(info.iPaymentType);
            cameraInfo.setPurchaseStatus(info.iPurchaseStatus);
            cameraInfo.setCreateTime(info.sCreateTime);
            cameraInfo.setRateStatus(info.iRateStatus);
            cameraInfo.setRateUrl(info.sRateURL);
            cameraInfo.setStandby(info.iStandby);
            cameraInfo.setStandbyStart(info.sStandbyStarttime);
            cameraInfo.setStandbyEnd(info.sStandbyEndtime);
            cameraInfo.setStandbyServiceId(info.iStandbyServiceid);
            cameraInfo.setSysTime(info.sSysTime);
            if (scene != null && AppConfig.sceneEnabled) {
                cameraInfo.setSerialNo(scene.sceneId);
                cameraInfo.setLastRecordTime(scene.sceneName);
                cameraInfo.setPurchaseTime(scene.sceneSettingValues);
            }

            // The comment uses square brackets and single quotes, so it is turned into JSON before
            // parsing; for example ['FEATURE':512,'HW':'X1'] becomes {"FEATURE":512,"HW":"X1"}.
            // Feature flags default to 0 when the key is absent.
            String json = info.sComment;
            if (!TextUtils.isEmpty(json)) {
                try {
                    json = json.replace('[', '{');
                    json = json.replace(']', '}');
                    json = json.replace('\'', '\"');
                    JSONObject comment = new JSONObject(json);
                    cameraInfo.setFeatureFlags(comment.optInt("FEATURE", 0));
                    cameraInfo.setHwDeviceId(comment.optString("HWDID"));
                    cameraInfo.setHwModel(comment.optString("HW"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(info.sThumbnailUrlList)) {
                if (info.sThumbnailUrlList.split("http").length > 2) {
                    /* several URLs in the list: keep only the first one */
                    cameraInfo.setThumbnailUrl("http" + info.sThumbnailUrlList.split("http")[1]);
                } else {
                    cameraInfo.setThumbnailUrl(info.sThumbnailUrlList);
                }
            }

            // Takes the host and port of the first relay entry whose channel name matches the
            // configured channel; without a match the relay fields stay unset and the getters
            // return "" and the default port.
            if (info.cRelayIPList != null) {
                LECAM_RelayIPInfo[] relayList = info.cRelayIPList;
                int count = relayList.length;
                int index = 0;
                while (index < count) {
                    LECAM_RelayIPInfo relayInfo = relayList[index];
                    if (AppConfig.relayChannelName.equalsIgnoreCase(relayInfo.channelName)) {
                        cameraInfo.setRelayHost(relayInfo.relayHost);
                        cameraInfo.setRelayPort(relayInfo.relayPort);
                        break;
                    }

                    ++index;
                }
            }

            // Settings values are plain JSON; a parse failure here skips the description, fisheye
            // and device-type steps together.
            json = info.sSettingValues;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject settings = new JSONObject(json);
                    try {
                        String description = settings.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            // The description is a comma-separated list of key=value items, such
                            // as "audio=2,x=1". Items that are empty or not exactly one pair are
                            // ignored, and each item is parsed in its own try so that one bad
                            // number does not stop the rest.
                            String[] items = description.split(",");
                            int count = items.length;
                            int index;
                            for (index = 0; index < count; ++index) {
                                try {
                                    String item = items[index];
                                    if (!TextUtils.isEmpty(item)) {
                                        String[] pair = item.split("=");
                                        if (2 == pair.length) {
                                            item = pair[0];
                                            if ("audio".equalsIgnoreCase(item)) {
                                                // Integer.parseInt throws on a non-numeric value;
                                                // the per-item catch then leaves the stream type at
                                                // its previous value.
                                                cameraInfo.setStreamType(Integer.parseInt(pair[1]));
                                            } else if ("update".equalsIgnoreCase(item)) {
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // With fisheye support on, the install position is stored as the extra
                        // info; optString returns an empty string when the key is missing.
                        if (AppConfig.fisheyeEnabled) {
                            String installPos = settings.optString("fisheyeInstallPos");
                            cameraInfo.setExtraInfo(installPos);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even if the description step failed, because it sits outside that inner
                    // try.
                    if (AppConfig.deviceTypeEnabled) {
                        try {
                            String deviceType = settings.optString("deviceType");
                            cameraInfo.setDeviceTypeName(deviceType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each capability is a number stored as a string, and any value above 0 enables it. A
            // missing key gives an empty string, which parseInt rejects, so the flag stays false.
            json = info.sSupportValues;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject support = new JSONObject(json);
                    if (AppConfig.sdCardEnabled) {
                        try {
                            cameraInfo.setSdCardSupported(Integer.parseInt(support.optString("sdCard")) > 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (AppConfig.supportDuplexTalk) {
                        try {
                            cameraInfo.setFullDuplexTalk(Integer.parseInt(support.optString("fullDuplexTalk")) > 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (AppConfig.websocketEnabled) {
                        try {
                            cameraInfo.setWebSocket(Integer.parseInt(support.optString("webSocket")) > 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Null only when the DeviceInfo argument was null.
        return cameraInfo;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int status) {
        shareStatus = status;
    }

    @Override
    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * A device counts as shared with this account only when the feature is on, the status is 3 and
     * a share id is present.
     */
    public boolean isSharedDevice() {
        return AppConfig.sharedDeviceEnabled && shareStatus == 3 && !TextUtils.isEmpty(shareId);
    }

    /**
     * Sharing is offered only while the status is 1 or 2, the same states isSharePublic reports,
     * and only with the share feature enabled.
     */
    public boolean canShare() {
        return AppConfig.shareEnabled && (shareStatus == 1 || shareStatus == 2);
    }

    /** Shared publicly: the states updateShareState(true) leaves, 2 also as the cloud reports it. */
    public boolean isSharePublic() {
        return shareStatus == 1 || shareStatus == 2;
    }

    /**
     * Turning sharing on moves 0 to 2 and any other value to 1; turning it off moves 2 back to 0
     * and anything else to -1. So 0 → on → 2 → off → 0, while -1 → on → 1 → off → -1.
     */
    public void updateShareState(boolean shared) {
        if (shared) {
            if (shareStatus == 0) {
                shareStatus = 2;
            } else {
                shareStatus = 1;
            }
        } else if (shareStatus == 2) {
            shareStatus = 0;
        } else {
            shareStatus = -1;
        }
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getDisplayName() {
        // In HongTu mode every camera shows the same fixed text; otherwise a null or empty name
        // shows "Device".
        String displayName;
        if (AppConfig.appMode == AppMode.HongTu) {
            displayName = "\u884C\u8f66\u4EEA";
        } else if (name == null || ("").equals(name)) {
            displayName = "Device";
        } else {
            displayName = name;
        }

        return displayName;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    @Override
    public String getSrcId() {
        // An empty id is logged but still returned, so callers can receive null or an empty
        // string.
        if (TextUtils.isEmpty(srcId)) {
            Logger.debug("CameraInfo", String.format("srcId is [%s], why!!!", srcId));
        }

        return srcId;
    }

    /**
     * Normalizes 18-character ids by lowercasing everything after the first six characters, and
     * rejects empty ids.
     */
    public void setSrcId(String srcId) {
        String value;
        // For example "ABCDEF12AB34CD56EF" is stored as "ABCDEF12ab34cd56ef"; ids of any other
        // length are stored unchanged.
        if (!TextUtils.isEmpty(srcId) && srcId.length() == 18) {
            value = srcId.substring(0, 6) + srcId.substring(6, 18).toLowerCase();
        } else {
            value = srcId;
        }

        this.srcId = value;

        // The field already holds the empty value at this point. The caller's stack is logged to
        // find the source, and then the exception below is thrown.
        if (TextUtils.isEmpty(this.srcId)) {
            StringBuilder builder;
            try {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                if (stackTrace != null) {
                    builder = new StringBuilder();
                    builder.append("setSrcIdStack:");

                    for (int index = 0; index < stackTrace.length; ++index) {
                        value = String.format("\n    %s, %s, %s", stackTrace[index].getClassName(),
                                stackTrace[index].getFileName(), stackTrace[index].getLineNumber());
                        builder.append(value);
                    }

                    Logger.debug("CameraInfo", builder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            throw new InvalidParameterException(String.format("Can not set srcId to [%s]", this.srcId));
        }
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBillingAmount(String billingAmount) {
        this.billingAmount = billingAmount;
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getBillingAmount() {
        return billingAmount;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getStandbyStart() {
        return standbyStart;
    }

    public void setStandbyStart(String standbyStart) {
        this.standbyStart = standbyStart;
    }

    public String getStandbyEnd() {
        return standbyEnd;
    }

    public void setStandbyEnd(String standbyEnd) {
        this.standbyEnd = standbyEnd;
    }

    public int getStandbyServiceId() {
        return standbyServiceId;
    }

    public void setStandbyServiceId(int serviceId) {
        this.standbyServiceId = serviceId;
    }

    private String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * When the server time zone is not used, the argument is discarded and the phone's default
     * zone is stored as "<id> <display name> offset <seconds>"; an offset of 28,800,000 ms is
     * written as 28800.
     */
    public void setTimeZone(String timeZone) {
        if (!AppConfig.useServerTimeZone) {
            TimeZone zone = TimeZone.getDefault();
            timeZone = zone.getID() + " " + TimeZoneUtils.getDisplayName(zone) + " offset " +
                    zone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        }

        this.timeZone = timeZone;
    }

    @Override
    public String getTimeZone() {
        String timeZone;
        // Rebuilt from the phone's current default zone on every call when server zones are off,
        // so a change of phone zone shows up without a new setTimeZone.
        if (!AppConfig.useServerTimeZone) {
            TimeZone zone = TimeZone.getDefault();
            timeZone = zone.getID() + " " + TimeZoneUtils.getDisplayName(zone) + " offset " +
                    zone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        } else {
            timeZone = this.timeZone;
        }

        return timeZone;
    }

    /**
     * Converts the stored zone text to a zone id through TimeZoneUtils; if no id comes back, the
     * phone's default zone is returned, so the result is never null.
     */
    public TimeZone resolveTimeZone(Context context) {
        TimeZone timezone = null;

        String zoneId = TimeZoneUtils.toTimeZoneId(getTimeZone());
        if (!TextUtils.isEmpty(zoneId)) {
            timezone = TimeZone.getTimeZone(zoneId);
        } else {
            timezone = TimeZone.getDefault();
        }

        return timezone;
    }

    public void setDvrDays(int days) {
        dvrDays = days;
    }

    public int getDvrDays() {
        // Negative day counts are clamped to 0 and written back, so later reads also see 0.
        if (dvrDays < 0) {
            dvrDays = 0;
        }

        return dvrDays;
    }

    /**
     * String.valueOf turns null into "null", so a change from null to null is not reported, while
     * null to "1" is; listeners receive event 22 only when the value changes.
     */
    public void setHdVideo(String video) {
        boolean changed = !String.valueOf(hdVideo).equals(String.valueOf(video)) ? true : false;
        hdVideo = video;
        if(changed) {
            notifyListeners(22, hdVideo);
        }
    }

    public String getHdVideo() {
        return hdVideo;
    }

    public void setRelayHost(String host) {
        relayHost = host;
    }

    /**
     * Never returns null: an unset host gives "".
     */
    public String getRelayHost() {
        String host = "";

        if (!TextUtils.isEmpty(relayHost)) {
            host = relayHost;
        }

        return host;
    }

    public void setRelayPort(String port) {
        relayPort = port;
    }

    /**
     * Null, an empty string or "0" all fall back to "50921", while any other value is returned as
     * stored; for example "6000" gives "6000".
     */
    public String getRelayPort() {
        String port = "";

        // an empty or "0" port falls back to the default relay port
        if (!TextUtils.isEmpty(relayPort) && relayPort.compareToIgnoreCase("0") != 0) {
            if (!TextUtils.isEmpty(relayPort)) {
                port = relayPort;
            }
        } else {
            port = "50921";
        }

        return port;
    }

    public void setFeatureFlags(int flags) {
        featureFlags = flags;
    }

    public int getFeatureFlags() {
        return featureFlags;
    }

    /**
     * Both checks test a single bit of the feature flags from the hardware info; flags 0x600 make
     * both false, and flags 0x200 make only lacksFeature400 true.
     */
    public boolean lacksFeature200() {
        return (featureFlags & 0x200) == 0x0;
    }

    public boolean lacksFeature400() {
        return (featureFlags & 0x400) == 0x0;
    }

    private void setThirdParty(boolean b) {
        thirdParty = b;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    /**
     * A null check result clears the update info, while a non-null one creates or refreshes it.
     */
    public void applyUpdateCheck(CheckCameraRet ret) {
        if (ret != null) {
            if (updateInfo == null) {
                updateInfo = new CameraUpdateInfo();
            }

            updateInfo.update(ret);
        } else {
            updateInfo = null;
        }

        // An available update arms WaitingUpdate unless a download or install is already running,
        // so repeated checks do not reset an update in progress.
        if (hasFirmwareUpdate()
                && updateProgress.getState() != UpdateState.Downloading
                && updateProgress.getState() != UpdateState.Installing) {
            updateProgress.setState(UpdateState.WaitingUpdate);
        }

        // Listeners receive event 19 on every call, with null when the check result was null.
        notifyListeners(19, updateInfo);
    }

    @Override
    public boolean hasFirmwareUpdate() {
        boolean hasUpdate = false;
        if (!isSharedDevice()) {
            if (updateInfo != null && updateInfo.hasNewVersion()) {
                hasUpdate = true;
            }
        }

        return hasUpdate;
    }

    @Override
    public boolean hasPendingUpdate() {
        if (updateInfo != null && updateInfo.isPending()) {
            return true;
        }

        return false;
    }

    public CameraUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Records a successful update in the analytics service chosen by the app mode, then marks the
     * update info complete and moves the tracker to Completed.
     */
    public void onUpdateCompleted() {
        Map<String, String> params = new HashMap<>();
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            params.put("result", "true");
            FlurryHelper.logEventWithParams("Screen: result FW update in setup", params);
        } else {
            params.put("result", "true");
            UmengHelper.logEventWithParamsCount("Screen_result_FW_update_in_setup", params, 1);
        }

        if (updateInfo != null) {
            updateInfo.markCompleted();
        }

        updateProgress.setState(UpdateState.Completed);
    }

    public void addUpdateListener(OnUpdateStateListener a) {
        updateProgress.addListener(a);
    }

    public void removeUpdateListener(OnUpdateStateListener a) {
        updateProgress.removeListener(a);
    }

    /**
     * True when first use is forced by configuration or the status is 1 or more; a status of 0 or
     * less gives false.
     */
    public boolean isFirstUse() {
        if (!AppConfig.forceFirstUse && status < 1) {
            return false;
        }

        return true;
    }

    public boolean isStatusOk() {
        return status == 0;
    }

    /**
     * The recording plan has run out: its end time is not after the server time (both epoch
     * seconds). Without both times, or with unreadable ones, the plan is not expired.
     */
    public boolean isDvrExpired() {
        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(sysTime)) {
            return false;
        }
        try {
            return Long.parseLong(endTime.trim()) <= Long.parseLong(sysTime.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isPaymentFree() {
        return paymentType == 0;
    }

    private void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    private int getPurchaseStatus() {
        return purchaseStatus;
    }

    /**
     * Only ChinaMobile mode restricts billing, and there only when the purchase status is 0 or
     * less.
     */
    public boolean isBillingAllowed() {
        if (AppConfig.appMode == AppMode.ChinaMobile && purchaseStatus <= 0) {
            return false;
        }

        return true;
    }

    /**
     * A recording plan can be offered for the camera: it belongs to this account (it is not one
     * shared with it) and billing is allowed for it.
     */
    public boolean canSubscribeDvr() {
        return !isSharedDevice() && isBillingAllowed();
    }

    public void setHwDeviceId(String hwDeviceId) {
        this.hwDeviceId = hwDeviceId;
    }

    /**
     * Whitespace is trimmed; null or empty values are returned as they are.
     */
    public String getHwDeviceId() {
        String deviceId = hwDeviceId;
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = hwDeviceId.trim();
        }

        return deviceId;
    }

    /**
     * Setting the model also recomputes thirdParty, which getStreamType and getCameraTypeCode
     * depend on.
     */
    public void setHwModel(String model) {
        hwModel = model;
        setThirdParty("3RD-X01".equalsIgnoreCase(hwModel));
    }

    public String getHwModel() {
        String model = hwModel;
        if (!TextUtils.isEmpty(model)) {
            model = hwModel.trim();
        }

        return model;
    }

    /**
     * Third-party hardware always gives 6. Otherwise, when the app supports a single device type,
     * that type is used without looking at the model; with several types, the type is detected
     * from the trimmed hardware model.
     */
    public int getCameraTypeCode() {
        int typecode = 0;
        if (isThirdParty()) {
            typecode = 6;
        } else if (DeviceModels.getSupportedTypes().length == 1) {
            typecode = DeviceModels.getSupportedTypes()[0];
        } else {
            typecode = DeviceModels.detectDeviceType(getHwModel());
        }

        return typecode;
    }

    private void setDeviceTypeName(String name) {
        deviceTypeName = name;
    }

    /**
     * With device types enabled, the name from the settings JSON is returned, which may be empty
     * or null; otherwise the trimmed hardware model is returned.
     */
    public String getDisplayModel() {
        String model;
        if (AppConfig.deviceTypeEnabled) {
            model = deviceTypeName;
        } else {
            model = getHwModel();
        }

        return model;
    }

    private void setSdCardSupported(boolean supported) {
        sdCardSupported = supported;
    }

    public boolean isSdCardSupported() {
        return sdCardSupported;
    }

    public void setFullDuplexTalk(boolean talk) {
        fullDuplexTalk = talk;
    }

    public boolean isFullDuplexTalk() {
        return fullDuplexTalk;
    }

    private void setWebSocket(boolean ws) {
        webSocket = ws;
    }

    /**
     * The configuration can force WebSocket on for every camera, whatever the device reported.
     */
    public boolean isWebSocketEnabled() {
        return AppConfig.forceWebSocket || webSocket;
    }

    /**
     * False only when getCameraTypeCode gives 5, so third-party cameras, which give 6, count as
     * true.
     */
    public boolean isNotGuestDevice() {
        int typeCode = getCameraTypeCode();
        return typeCode != 5 ? true : false;
    }

    public boolean supportsCloudStorage() {
        return StringUtils.isBit0Clear(featureFlags);
    }


    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public boolean isStatusOnline() {
        return deviceStatus == 1;
    }

    public boolean isStatusPaused() {
        return deviceStatus == 5;
    }

    public boolean isStatusUpgrading() {
        return deviceStatus == 3;
    }

    /**
     * "On" while the camera is switched on (device status 1), otherwise "Off".
     */
    public String getCameraStatus() {
        return isStatusOnline() ? "On" : "Off";
    }

    /**
     * True when the preview shown is a cached picture rather than a fresh one.
     */
    public boolean isThumbnailCached() {
        return thumbnailCached;
    }

    public void setThumbnailCached(boolean thumbnailCached) {
        this.thumbnailCached = thumbnailCached;
    }


    /**
     * An update can start only when a peer connection exists, an update is available, no download
     * or install is running and the device is not paused.
     */
    public boolean canUpdateNow() {
        return PeerManager.isConnected(getSrcId()) && hasFirmwareUpdate() && !isDownloadingUpdate()
                && !isInstallingUpdate() && !isStatusPaused();
    }

    /**
     * Builds a colon-separated upper-case address from the last 12 characters of srcId. For
     * example, an id ending in "0a1b2c3d4e5f" gives "0A:1B:2C:3D:4E:5F". Ids shorter than 12
     * characters give null.
     */
    public String getMacAddress() {
        String mac = null;
        if (!TextUtils.isEmpty(srcId) && srcId.length() >= 12) {
            StringBuilder builder = new StringBuilder();
            String tail = srcId.substring(srcId.length() - 12);
            int index;
            for (index = 0; index < 6; ++index) {
                builder.append(tail.substring(index * 2, (index + 1) * 2));
                builder.append(":");
            }

            // Removes the colon appended after the sixth pair.
            builder.deleteCharAt(builder.length() - 1);
            mac = builder.toString().toUpperCase();
        }

        return mac;
    }

    /**
     * A null argument is ignored, so this setter cannot clear a stored preview.
     */
    public void setPreview(Bitmap preview) {
        if (preview != null) {
            this.preview = null;
            this.preview = preview;
        }
    }

    /**
     * Asks for a preview by broadcast only while none is held and srcId is known; the intent
     * carries the id, the thumbnail path from DeviceUtils and flags for the thumbnail cache.
     */
    public void requestPreview(Context context) {
        if (preview == null && !TextUtils.isEmpty(srcId)) {
            Intent i = new Intent("com.talmera.aws.GetDevicePreview");
            i.putExtra("com.talmera.aws.src", srcId);
            i.putExtra("com.talmera.aws.OperationResult", true);
            i.putExtra("com.talmera.aws.path", DeviceUtils.getThumbnailPath(context, srcId));
            i.putExtra("com.talmera.aws.thumbnailcache", true);
            context.sendBroadcast(i);
        }
    }

    public Bitmap getPreview() {
        return preview;
    }

    public void setFavorite(boolean value) {
        isFavorite = value;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setStreaming(boolean value) {
        isStreaming = value;
    }


    public boolean isStreaming() {
        return isStreaming;
    }


    @Override
    public void setOnline(boolean isOnline) {
        Logger.debug(
                "CameraInfo",
                String.format("setIsOnline, name=[%s], srcId=[%s], current=[%s], new=[%s]", name, srcId, online,
                        isOnline));
        if (Logger.isLoggable()) {
            DeviceUtils.dumpDeviceStates();
        }

        online = isOnline;
        // Going offline ends the streaming flag.
        if (!isOnline) {
            setPreview(null);
            isStreaming = false;
        } else {
            // Coming back online during an install with a peer connection resumes tracking; a
            // paused status (5) is set back to online (1) first, so that isStatusPaused no longer
            // blocks the update.
            if (isInstallingUpdate() && PeerManager.isConnected(getSrcId())) {
                if (isStatusPaused()) {
                    setDeviceStatus(1);
                }

                updateProgress.onDeviceReconnected();
            }
        }
    }

    @Override
    public boolean isOnlineOrReachable() {
        // A direct peer connection counts as reachable even while the cloud reports the device
        // offline.
        return online || PeerManager.isConnected(srcId);
    }

    public void setMotionDetect(boolean value) {
        isMotionDetect = value;
    }

    public boolean isMotionDetect() {
        return isMotionDetect;
    }

    public void setRecordingOn(boolean isRecordingOn) {
        this.isRecordingOn = isRecordingOn;
    }

    public boolean isRecordingOn() {
        return isRecordingOn;
    }

    public void setLowPower(boolean isLowPower) {
        this.isLowPower = isLowPower;
    }

    public boolean isLowPower() {
        return isLowPower;
    }

    public void setFreeTrial(boolean value) {
        isFreeTrial = value;
    }

    public boolean isFreeTrial() {
        return isFreeTrial;
    }

    public void setTrial(boolean value) {
        isTrial = value;
    }

    public boolean isTrial() {
        return isTrial;
    }

    public void setSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setEmailAlertEnabled(boolean enabled) {
        emailAlertEnabled = enabled;
    }

    public boolean isEmailAlertEnabled() {
        return emailAlertEnabled;
    }

    public void setCreateTime(String time) {
        createTime = time;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Converts a creation time in seconds to milliseconds; "1500000000" becomes 1,500,000,000,000.
     * An empty or non-numeric value gives 0.
     */
    public long getCreateTimeMillis() {
        long time = 0;

        if (!TextUtils.isEmpty(createTime)) {
            try {
                time = Long.parseLong(createTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    public void setRateStatus(int status) {
        rateStatus = status;
    }

    public int getRateStatus() {
        return rateStatus;
    }

    /**
     * Only applies when the rate status is 0 and both a rate URL and a creation time exist; a
     * creation time that does not parse gives 0 milliseconds and so never counts as expired.
     */
    public boolean isRateExpired() {
        boolean expired = false;
        if (rateStatus == 0 && !TextUtils.isEmpty(rateUrl) && !TextUtils.isEmpty(createTime)) {
            Long createMillis = getCreateTimeMillis();
            if (createMillis > 0 && createMillis + -2134967296L <= System.currentTimeMillis()) {
                expired = true;
            }
        }

        return expired;
    }

    public void setRateUrl(String url) {
        rateUrl = url;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Configuration can force full resolution; otherwise the answer comes from a bit test on the
     * feature flags.
     */
    public boolean supportsFullResolution() {
        return AppConfig.forceFullResolution || StringUtils.isBit8Clear(getFeatureFlags());
    }

    public void setFullRelay(boolean fullRelay) {
        this.fullRelay = fullRelay;
    }

    public boolean isFullRelay() {
        return fullRelay;
    }

    /**
     * Magic zoom is offered once the camera has reported a zoom ratio (0 means none).
     */
    public boolean isMagicZoomSupported() {
        return magicZoomRatio != 0;
    }

    /**
     * Accepts 0, meaning no zoom, or 1000 and above; a value such as 500 throws
     * IllegalArgumentException and leaves the stored ratio unchanged.
     */
    public void setMagicZoomRatio(int ratio) {
        if (ratio >= 1000 || ratio == 0) {
            magicZoomRatio = ratio;
            Logger.debug("CameraInfo", "Magic zoom ratio: " + magicZoomRatio);
        } else {
            throw new IllegalArgumentException(String.format(
                    "Set magic zoom ratio to %s failed, ratio can not be less than %s.", ratio,
                    1000));
        }
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    public void setRegionUrl(String regionUrl) {
        if (!TextUtils.isEmpty(regionUrl) && !regionUrl.startsWith("http")) {
            this.regionUrl = "https://" + regionUrl;
        } else {
            this.regionUrl = regionUrl;
        }
    }

    /**
     * A stored region is used only outside PrivarexSMB mode.
     */
    public String getRegionUrl() {
        String url = regionUrl;
        // PrivarexSMB mode always uses the configured server and ignores the stored region, as does
        // an empty region.
        if (AppConfig.appMode == AppMode.PrivarexSMB || TextUtils.isEmpty(regionUrl)) {
            url = ServerConfig.getAlgCloudServer();
        }

        return url;
    }

    public void setPaymentType(int type) {
        paymentType = type;
    }

    public int getPaymentType() {
        return paymentType;
    }

    private void setStreamType(int type) {
        streamType = type;
    }

    /**
     * Third-party hardware always reports stream type 2, whatever the settings set.
     */
    public int getStreamType() {
        return thirdParty ? 2 : streamType;
    }

    /**
     * Waiting also requires a live peer connection, so an armed update on an unreachable camera is
     * not reported as waiting.
     */
    public boolean isWaitingUpdate() {
        return hasFirmwareUpdate() && updateProgress.getState() == UpdateState.WaitingUpdate
                && PeerManager.isConnected(getSrcId());
    }

    public boolean isDownloadingUpdate() {
        return hasFirmwareUpdate() && updateProgress.getState() == UpdateState.Downloading;
    }

    public boolean isInstallingUpdate() {
        return hasFirmwareUpdate() && updateProgress.getState() == UpdateState.Installing;
    }

    /**
     * Uses the same bracket-and-quote conversion as fromDeviceInfo, so the hardware info string
     * can be applied to an existing record; parse failures are printed and leave the fields
     * unchanged.
     */
    public void applyHwInfoJson(String hwInfo) {
        if (!TextUtils.isEmpty(hwInfo)) {
            try {
                String json = hwInfo.replace('[', '{');
                json = json.replace(']', '}');
                json = json.replace('\'', '\"');
                JSONObject object = new JSONObject(json);
                setFeatureFlags(object.optInt("FEATURE", 0));
                setHwDeviceId(object.optString("HWDID"));
                setHwModel(object.optString("HW"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a percentage: during a download it is computed from the latest camera report, during
     * an install it is read from the tracker, and in any other state it is 0.
     */
    public int getUpdateProgress() {
        int progress = 0;

        if (updateProgress.getState() == UpdateState.Downloading) {
            if (updateResponse != null) {
                int size = updateResponse.getDownloadedSize();
                int totalSize = updateResponse.getTotalSize();

                Logger.info(
                        "TestUpdate",
                        String.format("get downloading progress, camera=[%s], size=[%s], totalSize=[%s]",
                                getDisplayName(), size, totalSize));

                if (totalSize > 0) {
                    // Above 1,024,000 bytes the total is divided first, which keeps size * 100
                    // from being formed; that product can pass the int range for files over about
                    // 21 MB. A total of 2,048,000 gives a divisor of 20,480, so 1,024,000 bytes
                    // downloaded is 50. A total of 500,000 with 250,000 downloaded gives
                    // 25,000,000 / 500,000, which is also 50. A total of 0 leaves the progress at
                    // 0.
                    if (totalSize > 1024000) {
                        progress = size / (totalSize / 100);
                    } else {
                        progress = size * 100 / totalSize;
                    }
                }
            } else {
                Logger.info("TestUpdate", "get downloading progress failed, updateResponse=null");
            }
        } else if (updateProgress.getState() == UpdateState.Installing) {
            Logger.info("TestUpdate",
                    String.format("get installing progress, camera=[%s], progress=[%s]", getDisplayName(),
                            updateProgress.getProgress()));

            progress = updateProgress.getProgress();
        }

        return progress;
    }

    /**
     * Drops the last progress report, so getUpdateProgress falls back to 0, and tells the tracker
     * to cancel.
     */
    public void cancelUpdateProgress() {
        Logger.info("TestUpdate", "cancelUpdateProgress() operation called");
        updateResponse = null;
        updateProgress.cancel();
    }

    /**
     * Only re-arms the tracker while an update is still available.
     */
    public void resetToWaiting() {
        if (hasFirmwareUpdate()) {
            updateProgress.setState(UpdateState.WaitingUpdate);
        }
    }

    /**
     * Starts an update only from WaitingUpdate with update info present, so a second call made
     * while the first is running does nothing.
     */
    public void startFirmwareUpdate() {
        if (hasFirmwareUpdate() && getUpdateInfo() != null
                && updateProgress.getState() == UpdateState.WaitingUpdate) {
            if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
                FlurryHelper.logEvent("Screen: start FW update in setup");
            } else {
                UmengHelper.logEvent("Screen_start_FW_update_in_setup");
            }

            updateResponse = null;
            // The state moves to Downloading before any asynchronous call, which is what blocks
            // the repeated start described above.
            updateProgress.setState(UpdateState.Downloading);

            // some updates need an activation request before the camera is told to update
            if (updateInfo.needsActivation()) {
                // A non-zero activation result is handed to the tracker and the camera is never
                // contacted; on 0, tracking starts and the request is sent.
                UpdateHelper.requestActiveUpdate(getSrcId(), new ActiveUpdateCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            updateProgress.startTracking();
                            sendUpdateToCamera();
                        } else {
                            updateProgress.setResult(result);
                        }
                    }
                });
            } else {
                updateProgress.startTracking();
                sendUpdateToCamera();
            }
        }
    }

    /**
     * Sends the update description (version, URL, checksum, model, size) to the camera over XMPP.
     * getUpdateInfo must be non-null here, because it is dereferenced for every argument;
     * startFirmwareUpdate checks this before calling.
     */
    final void sendUpdateToCamera() {
        Logger.error("TestUpdate", "sendUpdateToCamera srcId " + getSrcId());
        UpdateRequest request = new UpdateRequest(getUpdateInfo().getFirmwareVersion(),
                getUpdateInfo().getDownloadUrl(), getUpdateInfo().getChecksum(), getUpdateInfo().getModelName(),
                getUpdateInfo().getFileSize());
        request.setTimeout(30000);
        XmppSender.send(getSrcId(), request, new XmppResultListener() {
            @Override
            public void onResult(String srcId, XmppMessage msg, final XmppResponse response) {
                Logger.error("TestUpdate", "sendUpdateToCamera srcId " + getSrcId() + " result = "
                        + response.getResultCode());
                if (response.getResultCode() == 0) {
                    // After the camera accepts, a task is prepared that waits up to 90 seconds for
                    // progress. If no report cancels it first, onPostExecute passes the accepted
                    // result code to the tracker.
                    waitingTask = new BackgroundTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // The task object itself is the monitor; notifyWaiter locks the
                                // same object, so a cancel wakes this wait early.
                                synchronized (this) {
                                    wait(90000L);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }

                        @Override
                        protected void onCancelled(Void result) {
                            notifyWaiter(result);
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            applyUpdateResult(result);
                        }

                        protected void applyUpdateResult(Void result) {
                            // A cancelled task does not report a result, which keeps a late finish
                            // from overwriting the state set by setUpdateResponse.
                            if (!isCancelled()) {
                                updateProgress.setResult(response.getResultCode());
                            }
                        }

                        protected void notifyWaiter(Void result) {
                            synchronized (this) {
                                notifyAll();
                            }
                        }
                    };
                } else if (response.getResultCode() == -1073741563) {
                    // camera not reachable: probe it first unless it is already reported online
                    if (!isStatusOnline()) {
                        // For this one result code, when the camera is not reported online, a
                        // value message is sent first. If it succeeds, the whole update request is
                        // sent again; otherwise its result code is passed to the tracker.
                        XmppSender.send(getSrcId(), new XmppValueMessage(1815,
                                -1, Integer.valueOf(1)), new XmppResultListener() {

                            @Override
                            public void onResult(String srcId, XmppMessage message, XmppResponse probeResponse) {
                                if (probeResponse.getResultCode() == 0) {
                                    sendUpdateToCamera();
                                } else {
                                    updateProgress.setResult(probeResponse.getResultCode());
                                }
                            }
                        });
                    } else {
                        updateProgress.setResult(response.getResultCode());
                    }
                } else {
                    updateProgress.setResult(response.getResultCode());
                }
            }
        });
    }

    /**
     * Stores a progress report from the camera and cancels any pending wait, because a report
     * shows that the update is under way.
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
        if (waitingTask != null) {
            Logger.info("TestUpdate", "cancel waiting tash");
            waitingTask.cancel(false);
            waitingTask = null;
        }

        if (this.updateResponse != null) {
            // A full download moves the update to Installing; for example 1,000 of 1,000 bytes
            // installs, while 400 of 1,000 keeps Downloading and restarts tracking. A null report
            // only logs and leaves the state unchanged.
            if (this.updateResponse.getDownloadedSize() > 0
                    && this.updateResponse.getDownloadedSize() == this.updateResponse.getTotalSize()) {
                updateProgress.setState(UpdateState.Installing);
            } else {
                updateProgress.setState(UpdateState.Downloading);
                updateProgress.startTracking();
            }

        } else {
            Logger.info("TestUpdate",
                    String.format("updateResopnse=[%s], updateProgressInfo=[%s]", this.updateResponse,
                            updateProgress));
        }
    }

    /**
     * Records a failed update in the analytics service chosen by the app mode, then clears
     * progress and re-arms WaitingUpdate, so startFirmwareUpdate can run again.
     */
    public void onUpdateFailed() {
        Logger.info("TestUpdate", "updateFailed() be called.");
        Map<String, String> params = new HashMap<>();
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            params.put("result", "false");
            FlurryHelper.logEventWithParams("Screen: result FW update in setup", params);
        } else {
            params.put("result", "false");
            UmengHelper.logEventWithParamsCount("Screen_result_FW_update_in_setup", params, 0);
        }

        // Cancelling first and setting the state afterwards leaves the tracker in WaitingUpdate
        // rather than in whatever state the cancel produced.
        cancelUpdateProgress();
        updateProgress.setState(UpdateState.WaitingUpdate);
    }

    /**
     * Copies the given settings into this object's own instance instead of keeping the caller's
     * reference, so later changes to the argument do not show here; null clears the settings.
     */
    public void setSmbInfo(SmbAdditionCameraInfo info) {
        if (info != null) {
            if (smbInfo == null) {
                smbInfo = new SmbAdditionCameraInfo();
            }

            smbInfo.copyFrom(info);
        } else {
            smbInfo = info;
        }
    }

    public SmbAdditionCameraInfo getSmbInfo() {
        // When none are set, a new empty object is returned; changes made to it are not stored on
        // the camera.
        return smbInfo != null ? smbInfo : new SmbAdditionCameraInfo();
    }

    /**
     * Does nothing while no SMB settings exist, which outside PrivarexSMB mode is the case until
     * setSmbInfo is called.
     */
    public void setSmbType(int type) {
        if (smbInfo != null) {
            smbInfo.setSmbType(type);
        }

    }

    public boolean isSmbTypeTwo() {
        return smbInfo != null && smbInfo.getSmbType() == 2;
    }

    public int getStandby() {
        return standby;
    }

    public void setStandby(int standby) {
        this.standby = standby;
    }

    public String getHwOption() {
        return hwOption;
    }

    public void setHwOption(String hwOption) {
        this.hwOption = hwOption;
    }

    /**
     * Duplicate listeners are not added again, and the call still returns true for them.
     */
    public boolean addListener(CameraInfoListener l) {
        boolean isAdd = true;
        if (listeners == null) {
            listeners = new ArrayList<>(4);
        }
        if (!listeners.contains(l)) {
            isAdd = listeners.add(l);
        }

        return isAdd;
    }

    /**
     * Returns true when no list exists yet, even though nothing was removed.
     */
    public boolean removeListener(CameraInfoListener l) {
        boolean isRemoved = true;
        if (listeners != null) {
            isRemoved = listeners.remove(l);
        }

        return isRemoved;
    }

    /**
     * Calls every registered listener in registration order on the caller's thread, with the event
     * type and the new value.
     */
    private void notifyListeners(int type, Object val) {
        if (listeners != null) {
            for (CameraInfoListener listener : listeners) {
                listener.onCameraResult(this, type, val);
            }
        }
    }

    /**
     * The read order must match writeToParcel exactly; fields not written there, such as share
     * status, preview, listeners and update progress, come back with their defaults.
     */
    public static final Parcelable.Creator<CameraInfo> CREATOR = new Parcelable.Creator<CameraInfo>() {
        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }

        @Override
        public CameraInfo createFromParcel(Parcel in) {
            // The constructor arguments are read first because writeToParcel writes groupId then
            // cameraMode before anything else. The constructor also creates a fresh smbInfo in
            // PrivarexSMB mode, which the last read below then replaces.
            CameraInfo cameraInfo = new CameraInfo(in.readString(), in.readInt());
            cameraInfo.name = in.readString();
            cameraInfo.did = in.readString();
            // Assigned directly, so the normalization and empty check in setSrcId are not applied
            // when reading.
            cameraInfo.srcId = in.readString();
            cameraInfo.model = in.readString();
            cameraInfo.serviceId = in.readInt();
            cameraInfo.serviceName = in.readString();
            cameraInfo.relayHost = in.readString();
            cameraInfo.relayPort = in.readString();
            cameraInfo.featureFlags = in.readInt();
            cameraInfo.hwDeviceId = in.readString();
            cameraInfo.hwModel = in.readString();
            cameraInfo.updateInfo = in.readParcelable(CameraUpdateInfo.class.getClassLoader());
            cameraInfo.status = in.readInt();
            cameraInfo.deviceStatus = in.readInt();
            cameraInfo.timeZone = in.readString();
            cameraInfo.dvrDays = in.readInt();
            cameraInfo.hdVideo = in.readString();

            cameraInfo.standby = in.readInt();
            cameraInfo.standbyStart = in.readString();
            cameraInfo.standbyEnd = in.readString();
            cameraInfo.standbyServiceId = in.readInt();
            cameraInfo.sysTime = in.readString();
            cameraInfo.smbInfo = in.readParcelable(SmbAdditionCameraInfo.class.getClassLoader());
            return cameraInfo;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * groupId and cameraMode must come first, because createFromParcel reads them to call the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeInt(cameraMode);
        dest.writeString(name);
        dest.writeString(did);
        dest.writeString(srcId);
        dest.writeString(model);
        dest.writeInt(serviceId);
        dest.writeString(serviceName);
        dest.writeString(relayHost);
        dest.writeString(relayPort);
        dest.writeInt(featureFlags);
        dest.writeString(hwDeviceId);
        dest.writeString(hwModel);
        // Nested objects are written with writeParcelable, which also carries null, so a missing
        // update info or SMB settings object reads back as null.
        dest.writeParcelable(updateInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(status);
        dest.writeInt(deviceStatus);
        dest.writeString(timeZone);
        dest.writeInt(dvrDays);
        dest.writeString(hdVideo);
        dest.writeInt(standby);
        dest.writeString(standbyStart);
        dest.writeString(standbyEnd);
        dest.writeInt(standbyServiceId);
        dest.writeString(sysTime);
        dest.writeParcelable(smbInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    @Override
    public boolean isVirtualDevice() {
        return false;
    }

    /**
     * Storage settings for one camera's SMB target: host, path, credentials, port, retries,
     * timeout, refresh interval and mode. The values travel with the camera through copyFrom and
     * the Parcel.
     */
    public static class SmbAdditionCameraInfo implements Parcelable {
        private int smbType;
        private String host;
        private String path;
        private String user;
        private String password;
        private int port;
        private int maxRetries;
        private int timeoutSec;
        private int refreshInterval;
        /**
         * Stays -1 until a mode is assigned.
         */
        private int mode = -1;

        public SmbAdditionCameraInfo() {
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setSmbType(int smbType) {
            this.smbType = smbType;
        }

        public int getSmbType() {
            return smbType;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getHost() {
            return host;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getUser() {
            return user;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public void setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        public void setTimeoutSec(int timeoutSec) {
            this.timeoutSec = timeoutSec;
        }

        public int getTimeoutSec() {
            return timeoutSec;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        /**
         * Overwrites every field with the values of the given object, which must be non-null.
         */
        public void copyFrom(SmbAdditionCameraInfo smbInfo) {
            this.mode = smbInfo.getMode();
            this.host = smbInfo.getHost();
            this.smbType = smbInfo.getSmbType();
            this.path = smbInfo.getPath();
            this.user = smbInfo.getUser();
            this.password = smbInfo.getPassword();
            this.port = smbInfo.getPort();
            this.maxRetries = smbInfo.getMaxRetries();
            this.timeoutSec = smbInfo.getTimeoutSec();
            this.refreshInterval = smbInfo.getRefreshInterval();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match createFromParcel below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mode);
            dest.writeInt(smbType);
            dest.writeString(host);
            dest.writeString(path);
            dest.writeString(user);
            dest.writeString(password);
            dest.writeInt(port);
            dest.writeInt(maxRetries);
            dest.writeInt(timeoutSec);
            dest.writeInt(refreshInterval);
        }

        public static final Parcelable.Creator<SmbAdditionCameraInfo> CREATOR
                = new Parcelable.Creator<SmbAdditionCameraInfo>() {
            @Override
            public SmbAdditionCameraInfo[] newArray(int size) {
                return new SmbAdditionCameraInfo[size];
            }

            @Override
            public SmbAdditionCameraInfo createFromParcel(Parcel in) {
                // Reads through the setters in the same order writeToParcel wrote the fields.
                SmbAdditionCameraInfo smbInfo = new SmbAdditionCameraInfo();

                smbInfo.setMode(in.readInt());
                smbInfo.setSmbType(in.readInt());
                smbInfo.setHost(in.readString());
                smbInfo.setPath(in.readString());
                smbInfo.setUser(in.readString());
                smbInfo.setPassword(in.readString());
                smbInfo.setPort(in.readInt());
                smbInfo.setMaxRetries(in.readInt());
                smbInfo.setTimeoutSec(in.readInt());
                smbInfo.setRefreshInterval(in.readInt());

                return smbInfo;
            }
        };

    }
}
