/*
 * Static helpers that fetch device, gateway and smart-device lists through PurchaseManager and
 * parse the sData text of each response with the matching model's parseList. Because those parsers
 * return null instead of an empty list, callers must check for null.
 */
package com.arcsoft.privarex.model;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.purchase.PurchaseManager;

import java.util.List;

public class SceneManager {

    public static List<GatewayInfo> getGateways(String userId) {
        // UserSession.getUserId() is sent together with the userId argument to the backend.
        return GatewayInfo.parseList(PurchaseManager.getIotGatewayDevList(UserSession.getUserId(), userId).sData);
    }

    public static List<SmartDevice> getSmartDevices(String userId, String gateway){
        return SmartDevice.parseList(PurchaseManager.getIotSmartDevList(UserSession.getUserId(), userId, gateway).sData);
    }

    public static List<DeviceSummary> getDevices(String userId){
        return DeviceSummary.parseList(PurchaseManager.getSceneDeviceListH5(userId).sData);
    }

    public static void deleteGateway(){
        // A non-null list always has at least one element, because parseList returns null for an
        // empty array; this makes get(0) below valid.
        List<GatewayInfo> gateways = getGateways(UserSession.getToken());
        if(gateways != null) {
            // Only the first gateway returned is deleted, and the result is logged.
            Logger.debug("SceneManager", "delete gateway result: " + PurchaseManager.deleteIotGatewayDev(UserSession.getUserId(), gateways.get(0).gatewayMac));
        } else {
            Logger.debug("SceneManager", "delete gateway result: not exist gateway");
        }
    }
}
