/*
 * Holds one camera's record as plain public fields; in this stub its strings start empty, its
 * numbers start at zero and its relay array is null until a caller fills them.
 */
package com.arcsoft.esd;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.DeviceInfo} struct (device and service SDK,
 * native libESD). A camera as the device list gives it.
 */
public class DeviceInfo {
    public String sDeviceID = "";
    public String sDid = "";
    public String sDeviceName = "";
    public String sDeviceTitle = "";
    public String sComment = "";
    public String sProductKey = "";
    public String sModelId = "";
    public String sRealMac = "";
    public String sUnifiedId = "";
    public String sDeviceSource = "";
    public String sRegion = "";
    public String sDownloadServer = "";
    public int iDeviceStatus;
    public String sOnlineStatus = "";
    public int iStatus;
    public int iChannelNo;
    public int iDeviceTag;
    public int iLimit;
    public int iServiceID;
    public String sServiceName = "";
    public int iDVRDays;
    public String sStartTime = "";
    public String sEndTime = "";
    public String sSysTime = "";
    public String sCreateTime = "";
    public int iAutoPayment;
    public int iPaymentType;
    public int iPurchaseStatus;
    public String sOrderStatus = "";
    public String sBillingAmount = "";
    public String sCurrentPrice = "";
    public String sDevicePrice = "";
    public int iStandby;
    public String sStandbyStarttime = "";
    public String sStandbyEndtime = "";
    public int iStandbyServiceid;
    public int iShareStatus;
    public String sShareId = "";
    public int iRateStatus;
    public String sRateURL = "";
    public String sTimeZone = "";
    public String sHDVideo = "";
    public String sVideoQuality = "";
    public String sSettingValues = "";
    public String sSupportValues = "";
    public String sThumbnailUrlList = "";
    public String sThumbnailFileIdList = "";
    public int iRelayIPListNum;
    public LECAM_RelayIPInfo[] cRelayIPList;
}
