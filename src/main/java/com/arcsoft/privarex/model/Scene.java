/*
 * Turns a JSON response into a list of Scene objects, each holding its id, name, setting values
 * and the devices it contains. parseList walks the "data" array and builds every Scene directly.
 * Each entry of a scene's "devices" array goes through parseDevice, which copies the JSON keys
 * into a DeviceInfo.
 */
package com.arcsoft.privarex.model;

import android.text.TextUtils;

import com.arcsoft.esd.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * devices stays null when an entry has no "devices" array, and becomes an empty list when the
 * array is present but empty.
 */
public class Scene {
    public String sceneId;
    public String sceneName;
    public String sceneSettingValues;
    public ArrayList<DeviceInfo> devices;

    /**
     * Returns null for empty input, a missing or empty "data" array, or any JSONException. An
     * entry or device that is not a JSON object throws from getJSONObject, so the whole result
     * becomes null.
     */
    public static ArrayList<Scene> parseList(String jsonString) {
        ArrayList<Scene> sceneList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject sceneJs = new JSONObject(jsonString);
                if (sceneJs == null) {
                    return null;
                }
                JSONArray array = sceneJs.optJSONArray("data");
                if (array == null || array.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        Scene scene = new Scene();
                        scene.sceneId = item.optString("sceneId");
                        scene.sceneName = item.optString("sceneName");
                        scene.sceneSettingValues = item.optString("sceneSettingValues");
                        JSONArray devs = item.optJSONArray("devices");
                        if(devs!= null){
                            // The list is sized to the array length, which is the number of
                            // devices that will be added.
                            scene.devices = new ArrayList<>(devs.length());
                            for(int j = 0; j < devs.length(); j++){
                                scene.devices.add(parseDevice(devs.getJSONObject(j)));
                            }
                        }
                        sceneList.add(scene);
                    }
                }
                return sceneList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Missing keys produce "" for string fields and 0 for int fields, because these are the
     * optString and optInt defaults. A 0 is indistinguishable from a key that is present with
     * value 0.
     */
    private static DeviceInfo parseDevice(JSONObject item){
        if(item == null)return null;
        DeviceInfo info = new DeviceInfo();
        // Key spellings are mixed, for example "HDVideo", "deviceid", "modelId" and "iDVRDays". A
        // wrong spelling does not throw; it quietly yields a default value.
        info.sHDVideo = item.optString("HDVideo");
        info.iAutoPayment = item.optInt("autopayment");
        info.sBillingAmount = item.optString("billingamount");
        info.iChannelNo = item.optInt("channelNo");
        info.sComment = item.optString("comment");
        info.sCreateTime = item.optString("createtime");
        info.sCurrentPrice = item.optString("currentprice");
        info.sDevicePrice = item.optString("devicePrice");
        info.sDeviceSource = item.optString("deviceSource");
        info.iDeviceStatus = item.optInt("deviceStatus");
        info.iDeviceTag = item.optInt("deviceTag");
        info.sDeviceID = item.optString("deviceid");
        info.sDeviceName = item.optString("devicename");
        info.sDeviceTitle = item.optString("devicetitle");
        info.sDid = item.optString("did");
        info.sDownloadServer = item.optString("downloadserver");
        info.sEndTime = item.optString("endtime");
        info.iDVRDays = item.optInt("iDVRDays");
        // The "iplist" value is read with optInt, so anything that does not convert to a number is
        // stored as 0.
        info.iRelayIPListNum = item.optInt("iplist");
        info.iLimit = item.optInt("limit");
        info.sModelId = item.optString("modelId");
        info.sOnlineStatus = item.optString("onlineStatus");
        info.sOrderStatus = item.optString("orderStatus");
        info.iPaymentType = item.optInt("paymenttype");
        info.sProductKey = item.optString("productkey");
        info.iPurchaseStatus = item.optInt("purchaseStatus");
        info.iRateStatus = item.optInt("rateStatus");
        info.sRateURL = item.optString("rateURL");
        info.sRealMac = item.optString("realmac");
        info.sRegion = item.optString("region");
        info.iServiceID = item.optInt("serviceid");
        info.sServiceName = item.optString("servicename");
        info.sSettingValues = item.optString("settingValues");
        info.iShareStatus = item.optInt("shareStatus");
        info.sShareId = item.optString("shareid");
        info.iStandby = item.optInt("standby");
        info.sStandbyEndtime = item.optString("standbyEndtime");
        info.iStandbyServiceid = item.optInt("standbyServiceid");
        info.sStandbyStarttime = item.optString("standbyStarttime");
        info.sStartTime = item.optString("starttime");
        info.iStatus = item.optInt("status");
        info.sSupportValues = item.optString("supportValues");
        info.sThumbnailFileIdList = item.optString("thumbnailFileIdList");
        info.sThumbnailUrlList = item.optString("thumbnailUrlList");
        info.sTimeZone = item.optString("timeZone");
        info.sUnifiedId = item.optString("unifiedId");
        info.sVideoQuality = item.optString("videoQuality");
        // The DeviceInfo is returned to parseList, which adds it to scene.devices in array order.
        return info;
    }
}
