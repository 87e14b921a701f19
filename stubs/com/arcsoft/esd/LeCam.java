package com.arcsoft.esd;

import com.arcsoft.coreapi.sdk.BackOffice;
import com.arcsoft.coreapi.sdk.CloudMedia;
import com.arcsoft.coreapi.sdk.CloudStore;
import com.arcsoft.coreapi.sdk.MediaServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the maker's {@code com.arcsoft.esd.LeCam}, the Java side of the native device and
 * service SDK (libESD with stlport_shared, crypto and ssl), which cannot run here. It answers from
 * the in-memory {@link CloudStore} that it shares with the cloud account SDK stand-in: the cameras
 * that a bind call ties to the account, their shares, location-schedule entries and rating, and the
 * account's camera groups; and from what the back office ({@link BackOffice}) put in: the plans on
 * sale per camera, rate links, campaigns, scenes and course data. Every service, price, payment
 * and order check answers "not paid": this cloud takes no payment. Content no one put in (product
 * information, relays) is empty. Nothing goes over the network.
 */
public class LeCam {

    private static String lastError = "";

    /** The stand-in needs no configuration or certificates, so it is always ready. */
    public static boolean Init(String configPath, String cachePath, String productKey,
            String productSecret, boolean reserved1, boolean reserved2, String flowInfo) {
        return true;
    }

    /** Nothing here waits on a network, so no timeout applies. */
    public static void SetCurlTimeout(int seconds) {
    }

    /** The stand-in writes no native log, so there is no level to set. */
    public static void SetLogLevel(int level) {
    }

    /** The stand-in writes no native log, so there is no log file. */
    public static void SetLogFilePath(String path) {
    }

    public static String GetSDKVersion() {
        return "in-memory stand-in";
    }

    /** What the last failed call of this SDK failed on; empty after a call that worked. */
    public static String GetLastErrorString() {
        return lastError;
    }

    /**
     * Lists the cameras the account owns, then those shared with it, or only the one with source id
     * srcId when that is not empty. This cloud does not know camera models or plan types, so the type
     * filters select nothing out. A camera has a plan only when the back office put it on one.
     */
    public static Ret_GetDeviceList GetDeviceList(String token, String reserved, String userName,
            String srcId, int[] deviceTypes, int[] serviceTypes) {
        Ret_GetDeviceList result = new Ret_GetDeviceList();
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                result.ret = invalidToken();
                return result;
            }
            List<DeviceInfo> list = new ArrayList<DeviceInfo>();
            for (CloudStore.Device device : CloudStore.devicesOf(account)) {
                if (isEmpty(srcId) || srcId.equalsIgnoreCase(device.srcId)) {
                    list.add(toDeviceInfo(device, account));
                }
            }
            result.deviceList = list.toArray(new DeviceInfo[list.size()]);
            result.ret = ok();
            return result;
        }
    }

    /**
     * Ties a wired camera to the account that the short token belongs to. A bare id gets the
     * "xxxxS_" prefix that the app itself puts before ids without one. The wired-camera key is not
     * checked here.
     *
     * @return ret 0 (also when the camera is already this account's), or
     *         {@link CloudStore#ERR_BOUND_TO_OTHER} with the owner's phone number in sData, or
     *         {@link CloudStore#ERR_INVALID_TOKEN}, or {@link CloudStore#ERR_FORBIDDEN} when the
     *         account name is not the token's
     */
    public static Ret_CourseInfo BindWiredCameraInfo(String did, String accountName,
            String shortToken, String wiredCameraKey) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(shortToken);
            if (account == null) {
                result.ret = invalidToken();
                return result;
            }
            if (CloudStore.byName(accountName) != account) {
                result.ret = fail(CloudStore.ERR_FORBIDDEN, "account does not match the token");
                return result;
            }
            String srcId = did.matches("\\w{4}+S_.*") ? did : "xxxxS_" + did;
            CloudStore.Device device = CloudStore.device(srcId);
            if (device != null && device.owner != account) {
                result.sData = device.owner.mobile != null ? device.owner.mobile : "";
                result.ret = fail(CloudStore.ERR_BOUND_TO_OTHER, "camera is bound to another account");
                return result;
            }
            if (device == null) {
                CloudStore.bind(srcId, did, account);
            }
            result.ret = ok();
            return result;
        }
    }

    /**
     * Unties a camera from its owner with its shares and entries. Mode 0 also deletes the camera's
     * recordings; this cloud holds none, so both modes do the same.
     */
    public static int DeviceUnregistration(String token, String did, String userName, String srcId,
            int mode) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                return invalidToken();
            }
            CloudStore.Device device = CloudStore.device(srcId);
            if (device == null) {
                return notFound("no such camera");
            }
            if (device.owner != account) {
                return fail(CloudStore.ERR_FORBIDDEN, "camera is not the account's");
            }
            CloudStore.unbind(device);
            return ok();
        }
    }

    /**
     * The plans on sale for the cameras the token's account can see; null for an unknown token.
     */
    public static ServiceInfo[] GetServiceList(String token, int serviceId) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                invalidToken();
                return null;
            }
            List<ServiceInfo> list = new ArrayList<ServiceInfo>();
            for (CloudStore.Device device : CloudStore.devicesOf(account)) {
                for (ServicePurInfo plan : BackOffice.plans(device)) {
                    ServiceInfo info = new ServiceInfo();
                    info.iServiceID = plan.iServiceID;
                    info.sServiceName = plan.sServiceName;
                    info.sServiceType = plan.sServiceType;
                    info.sServiceTime = plan.sServiceTime;
                    info.dPrice = plan.dPrice;
                    info.sCurrency = plan.sCurrency;
                    info.iDVRDays = plan.iDVRDays;
                    info.sSavedclips = plan.sSavedclips;
                    info.iLimited = plan.iLimited;
                    list.add(info);
                }
            }
            ok();
            return list.toArray(new ServiceInfo[list.size()]);
        }
    }

    /** The plans on sale for a camera, as the back office put them in. */
    public static Ret_GetServicePurList GetServicePurchaseList(String token, String srcId,
            String userName) {
        Ret_GetServicePurList result = new Ret_GetServicePurList();
        synchronized (CloudStore.class) {
            result.ret = checkCamera(token, srcId);
            if (result.ret == CloudStore.OK) {
                List<ServicePurInfo> plans = BackOffice.plans(CloudStore.device(srcId));
                result.servicePurList = plans.toArray(new ServicePurInfo[plans.size()]);
            }
            return result;
        }
    }

    /** Whether a camera's plan is in force: no plan is ever paid here, so it is not. */
    public static int ServiceCheck(String token, String srcId, String userName, int serviceId) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            return ret != CloudStore.OK ? ret : notFound("no paid plan");
        }
    }

    /** Checks a plan's price before paying: this cloud takes no payment, so the check fails. */
    public static int PriceCheck(String token, String srcId, String userName, int serviceId,
            double price, String coupon1, String coupon2) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            return ret != CloudStore.OK ? ret : notFound("no paid plan");
        }
    }

    /** Confirms an in-app payment: this cloud took none, so none is confirmed. */
    public static int AppPayCheck(String token, String srcId, String userName, String payWay,
            String price, int serviceId, String orderItem) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            return ret != CloudStore.OK ? ret : notFound("no such order");
        }
    }

    /**
     * Opens an order for a plan on sale for the camera and gives its id; the order stays unpaid,
     * as this cloud takes no payment.
     */
    public static Ret_OrderSubmit OrderSubmit(String token, String srcId, String payWay,
            int serviceId, double price) {
        Ret_OrderSubmit result = new Ret_OrderSubmit();
        synchronized (CloudStore.class) {
            result.ret = checkCamera(token, srcId);
            if (result.ret != CloudStore.OK) {
                return result;
            }
            result.ret = notFound("no such plan");
            for (ServicePurInfo plan : BackOffice.plans(CloudStore.device(srcId))) {
                if (plan.iServiceID == serviceId) {
                    result.orderId = CloudStore.newShareId();
                    result.ret = ok();
                }
            }
            return result;
        }
    }

    /** Reports the state of an order: no order is ever paid here. */
    public static Ret_OrderStatus OrderStatus(String token, String srcId, String payWay,
            String orderId, String type, String productId) {
        Ret_OrderStatus result = new Ret_OrderStatus();
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            result.ret = ret != CloudStore.OK ? ret : notFound("no paid order");
            return result;
        }
    }

    /** Takes back orders: no order is ever paid here. */
    public static Ret_OrderStatus OrderBack(String token, String orders) {
        Ret_OrderStatus result = new Ret_OrderStatus();
        synchronized (CloudStore.class) {
            result.ret = CloudStore.byToken(token) == null ? invalidToken()
                    : notFound("no paid order");
            return result;
        }
    }

    /**
     * Asks for a password reset mail. It has nowhere to go here, so nothing changes; an unknown
     * address is refused.
     */
    public static int ForgetPassword(String email, String langCode, String productKey) {
        synchronized (CloudStore.class) {
            return CloudStore.byName(email) == null ? noAccount() : ok();
        }
    }

    /**
     * Changes the password of the token's account; the new password comes before the current one.
     * The token names the account, so the user name is not needed to find it. The account's other
     * tokens are revoked: its other phones must log in again.
     *
     * @return 0, {@link CloudStore#ERR_OLD_PASSWORD} or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public static int UpdatePassword(String token, String userName, String newPassword,
            String currentPassword, String clientId) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                return invalidToken();
            }
            if (!account.password.equals(currentPassword)) {
                return fail(CloudStore.ERR_OLD_PASSWORD, "current password is wrong");
            }
            account.password = newPassword;
            CloudStore.revokeTokens(account, token);
            return ok();
        }
    }

    /**
     * Changes the e-mail address of the token's account, given the account's password in the
     * second argument (where the app's account page passes the password it asked for). The token
     * names the account, so the old address is not needed to find it.
     *
     * @return 0, {@link CloudStore#ERR_WRONG_PASSWORD}, {@link CloudStore#ERR_ACCOUNT_EXISTS}
     *         (another account has newEmail) or {@link CloudStore#ERR_INVALID_TOKEN}
     */
    public static int ChangeEmail(String token, String password, String newEmail,
            String productKey) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                return invalidToken();
            }
            if (!account.password.equals(password)) {
                return fail(CloudStore.ERR_WRONG_PASSWORD, "password is wrong");
            }
            CloudStore.Account other = CloudStore.byName(newEmail);
            if (other != null && other != account) {
                return fail(CloudStore.ERR_ACCOUNT_EXISTS, "e-mail address is taken");
            }
            account.email = newEmail;
            return ok();
        }
    }

    /**
     * Shares a camera of the account named by accountId (an access token or an account name) with
     * the account named by shareTo; sharing again with the same account gives the same share.
     *
     * @return ret 0 with the share, or an error code: {@link CloudStore#ERR_NO_ACCOUNT},
     *         {@link CloudStore#ERR_NOT_FOUND}, {@link CloudStore#ERR_FORBIDDEN}
     */
    public static Ret_ShareDevice DevicePrivateShare(String accountId, String srcId, String shareTo) {
        Ret_ShareDevice result = new Ret_ShareDevice();
        synchronized (CloudStore.class) {
            result.ret = checkOwner(accountId, srcId);
            if (result.ret == CloudStore.OK) {
                ShareDeviceInfo info = share(CloudStore.device(srcId), shareTo);
                result.ret = info.errorCode;
                if (info.errorCode == CloudStore.OK) {
                    result.shareDevices = new ShareDeviceInfo[] { info };
                }
            }
            return result;
        }
    }

    /**
     * Shares a camera with each account in a comma-separated list; each entry of the answer says in
     * errorCode whether its share was made.
     */
    public static Ret_ShareDevice DevicePrivateShareBatch(String accountId, String srcId,
            String shareTo) {
        Ret_ShareDevice result = new Ret_ShareDevice();
        synchronized (CloudStore.class) {
            result.ret = checkOwner(accountId, srcId);
            if (result.ret == CloudStore.OK) {
                String[] names = shareTo.split(",");
                result.shareDevices = new ShareDeviceInfo[names.length];
                for (int i = 0; i < names.length; i++) {
                    result.shareDevices[i] = share(CloudStore.device(srcId), names[i].trim());
                }
                ok();
            }
            return result;
        }
    }

    /** The users a camera is shared with; shareUserList is null when the camera is not theirs. */
    public static Ret_PrivateShareList GetPrivateShareList(String accountId, String srcId) {
        Ret_PrivateShareList result = new Ret_PrivateShareList();
        synchronized (CloudStore.class) {
            if (checkOwner(accountId, srcId) == CloudStore.OK) {
                CloudStore.Device device = CloudStore.device(srcId);
                result.shareUserList = new ShareDeviceUserInfo[device.shares.size()];
                for (int i = 0; i < result.shareUserList.length; i++) {
                    CloudStore.Share share = device.shares.get(i);
                    ShareDeviceUserInfo info = new ShareDeviceUserInfo();
                    info.deviceId = device.srcId;
                    info.shareId = share.shareId;
                    info.userEmail = share.sharedTo;
                    result.shareUserList[i] = info;
                }
            }
            return result;
        }
    }

    /**
     * Ends shares of a camera. Type 1 ends its public share; types 3 and 6 (no share id) end all its
     * private shares; other types end the share with that id, which its owner or its recipient may
     * do.
     */
    public static int DeviceShareCancel(String token, String srcId, String shareId, int type) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byToken(token);
            if (account == null) {
                return invalidToken();
            }
            CloudStore.Device device = CloudStore.device(srcId);
            if (device == null) {
                return notFound("no such camera");
            }
            if (type == 1 || isEmpty(shareId)) {
                if (device.owner != account) {
                    return fail(CloudStore.ERR_FORBIDDEN, "camera is not the account's");
                }
                if (type == 1) {
                    device.publicShared = false;
                } else {
                    device.shares.clear();
                }
                return ok();
            }
            for (Iterator<CloudStore.Share> it = device.shares.iterator(); it.hasNext();) {
                CloudStore.Share share = it.next();
                if (share.shareId.equals(shareId)) {
                    if (device.owner != account && share.recipient != account) {
                        return fail(CloudStore.ERR_FORBIDDEN, "share is not the account's");
                    }
                    it.remove();
                    return ok();
                }
            }
            return notFound("no such share");
        }
    }

    /** Shares a camera of the signed-in session's account publicly. */
    public static Ret_ShareDevice DevicePublicShare(String srcId) {
        Ret_ShareDevice result = new Ret_ShareDevice();
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.bySession();
            CloudStore.Device device = CloudStore.device(srcId);
            if (account == null) {
                result.ret = invalidToken();
            } else if (device == null) {
                result.ret = notFound("no such camera");
            } else if (device.owner != account) {
                result.ret = fail(CloudStore.ERR_FORBIDDEN, "camera is not the account's");
            } else {
                device.publicShared = true;
                if (device.publicShareId == null) {
                    device.publicShareId = CloudStore.newShareId();
                }
                result.shareDevices = new ShareDeviceInfo[] { toShareInfo(device) };
                result.ret = ok();
            }
            return result;
        }
    }

    /** The cameras their owners have shared publicly. */
    public static Ret_ShareDevice GetPublicShareDevices(String productKey) {
        Ret_ShareDevice result = new Ret_ShareDevice();
        synchronized (CloudStore.class) {
            List<CloudStore.Device> devices = CloudStore.publicDevices();
            result.shareDevices = new ShareDeviceInfo[devices.size()];
            for (int i = 0; i < result.shareDevices.length; i++) {
                result.shareDevices[i] = toShareInfo(devices.get(i));
            }
            result.ret = ok();
            return result;
        }
    }

    /**
     * The faces registered for a camera or a person. Faces are registered through the camera
     * itself and no camera reaches this cloud, so there are none.
     */
    public static Ret_GetFaceList[] GetFaceList(String token, String personId, String srcId) {
        synchronized (CloudStore.class) {
            if (CloudStore.byToken(token) == null) {
                invalidToken();
                return null;
            }
            ok();
            return new Ret_GetFaceList[0];
        }
    }

    /** How each camera treats a person's face: no face is registered here (see GetFaceList). */
    public static Ret_GetFaceProperty GetFacePropertyList(String token, String personId) {
        synchronized (CloudStore.class) {
            if (CloudStore.byToken(token) == null) {
                invalidToken();
                return null;
            }
            Ret_GetFaceProperty result = new Ret_GetFaceProperty();
            result.propertyList = new Ret_GetFaceProperty.FaceProperty[0];
            ok();
            return result;
        }
    }

    /** Changes a registered face: no face is registered here (see GetFaceList). */
    public static int FaceModify(String token, String personId, String name, String group,
            String frequentMode, String needRecord) {
        return noFace(token);
    }

    /** Removes a registered face: no face is registered here (see GetFaceList). */
    public static int FaceUnregister(String token, String personId) {
        return noFace(token);
    }

    /** Replaces a registered face's picture: no face is registered here (see GetFaceList). */
    public static int FaceUpdatePic(String token, String personId, String picture) {
        return noFace(token);
    }

    /**
     * The location-schedule entries of a camera, of one phone when clientDevId is given.
     *
     * @return the entries, or null for an unknown token or a camera the account cannot see
     */
    public static Ret_GetLBSStatusList[] GetLBSStatusList(String token, String srcId,
            String clientDevId) {
        synchronized (CloudStore.class) {
            if (checkCamera(token, srcId) != CloudStore.OK) {
                return null;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            List<Ret_GetLBSStatusList> list = new ArrayList<Ret_GetLBSStatusList>();
            for (CloudStore.LbsEntry entry : device.lbs) {
                if (clientDevId == null || clientDevId.equals(entry.clientDevId)) {
                    Ret_GetLBSStatusList info = new Ret_GetLBSStatusList();
                    info.deviceId = device.srcId;
                    info.clientDevId = entry.clientDevId;
                    info.clientDevName = entry.clientDevName;
                    info.LBSTypes = entry.lbsType;
                    info.status = entry.status;
                    info.enable = entry.enable;
                    list.add(info);
                }
            }
            return list.toArray(new Ret_GetLBSStatusList[list.size()]);
        }
    }

    /** Turns a phone's location-schedule entry of one type on or off, making it when it is new. */
    public static int EnableLBSStatus(String token, String srcId, String clientDevId,
            String clientDevName, String lbsType, boolean enable) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            if (ret != CloudStore.OK) {
                return ret;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            CloudStore.LbsEntry found = null;
            for (CloudStore.LbsEntry entry : device.lbs) {
                if (entry.clientDevId.equals(clientDevId) && entry.lbsType.equals(lbsType)) {
                    found = entry;
                }
            }
            if (found == null) {
                found = CloudStore.addLbsEntry(device, clientDevId, lbsType);
            }
            found.clientDevName = clientDevName;
            found.enable = enable;
            return ok();
        }
    }

    /**
     * Sets the status ("0" or "1", whether the phone is inside its fence) of all of a phone's
     * location-schedule entries on a camera.
     *
     * @return 0, or {@link CloudStore#ERR_NOT_FOUND} when the phone has no entry there or the status
     *         is not a number
     */
    public static int UpdateLBSStatus(String token, String srcId, String clientDevId,
            String clientDevName, String status) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            if (ret != CloudStore.OK) {
                return ret;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            int value;
            try {
                value = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                return notFound("status is not a number");
            }
            boolean found = false;
            for (CloudStore.LbsEntry entry : device.lbs) {
                if (entry.clientDevId.equals(clientDevId)) {
                    entry.clientDevName = clientDevName;
                    entry.status = value;
                    found = true;
                }
            }
            return found ? ok() : notFound("no entry for that phone");
        }
    }

    /** Records that the user rated the camera; the device list gives it back as iRateStatus. */
    public static int UpdateRateStatus(String token, String srcId, int status) {
        synchronized (CloudStore.class) {
            int ret = checkCamera(token, srcId);
            if (ret != CloudStore.OK) {
                return ret;
            }
            CloudStore.Device device = CloudStore.device(srcId);
            device.rateStatus = status;
            return ok();
        }
    }

    /**
     * Adds a camera group (groupId empty; its new id comes back in iData) or renames and refills
     * one. The user is an access token or an account name.
     */
    public static Ret_CourseInfo GroupAddOrUpdate(String user, String groupName, String groupId,
            String members) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byKey(user);
            if (account == null) {
                result.ret = noAccount();
                return result;
            }
            CloudStore.Group group;
            if (isEmpty(groupId)) {
                group = CloudStore.addGroup(account);
            } else {
                group = account.groups.get(parseId(groupId));
                if (group == null) {
                    result.ret = notFound("no such group");
                    return result;
                }
            }
            group.name = groupName;
            group.members = members;
            result.iData = group.id;
            result.ret = ok();
            return result;
        }
    }

    /**
     * The account's camera groups as JSON {"data": [{"groupId", "name", "details"}]}; details are
     * the member cameras as the app sent them (a JSON array, or comma-separated ids made into one).
     */
    public static Ret_CourseInfo GroupGetList(String user) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byKey(user);
            if (account == null) {
                result.ret = noAccount();
                return result;
            }
            JSONArray data = new JSONArray();
            try {
                for (CloudStore.Group group : account.groups.values()) {
                    data.put(new JSONObject().put("groupId", String.valueOf(group.id))
                            .put("name", group.name).put("details", details(group.members)));
                }
                result.sData = new JSONObject().put("data", data).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.ret = ok();
            return result;
        }
    }

    /** Deletes a camera group of the account. */
    public static int GroupDelete(String user, String groupId) {
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byKey(user);
            if (account == null) {
                return noAccount();
            }
            return account.groups.remove(parseId(groupId)) != null ? ok()
                    : notFound("no such group");
        }
    }

    /**
     * The account's smart-home gateways, as JSON {"data": [...]}. Gateways join the real cloud by
     * themselves and none reaches this one, so the list is empty.
     */
    public static Ret_CourseInfo IOTGatewayDevList(String user, String productKey) {
        return emptyList(user);
    }

    /** Removes a gateway: there is none here (see IOTGatewayDevList). */
    public static int IOTGatewayDevDel(String user, String gatewayId) {
        synchronized (CloudStore.class) {
            return CloudStore.byKey(user) == null ? noAccount() : notFound("no such gateway");
        }
    }

    /** The sensors of a gateway, as JSON {"data": [...]}: none, as there is no gateway here. */
    public static Ret_CourseInfo IOTSmartDevList(String gatewayId, String user, String productKey) {
        return emptyList(user);
    }

    /** Adds a sensor to a gateway: there is no gateway here (see IOTGatewayDevList). */
    public static Ret_CourseInfo IOTSmartDevADD(String gatewayId, String user, String thingName) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            result.ret = CloudStore.byKey(user) == null ? noAccount() : notFound("no such gateway");
            return result;
        }
    }

    /** Removes a sensor: there is none here (see IOTSmartDevList). */
    public static int IOTSmartDevDel(String thingName, String user) {
        synchronized (CloudStore.class) {
            return CloudStore.byKey(user) == null ? noAccount() : notFound("no such sensor");
        }
    }

    /**
     * The account's scenes that the back office put in, with their cameras and the defence last
     * saved, as JSON {"data": [{"sceneId", "sceneName", "sceneSettingValues", "devices"}]}.
     */
    public static Ret_CourseInfo SceneDeviceList(String token, String userName, int[] deviceTypes,
            int[] serviceTypes) {
        Ret_CourseInfo result = emptyList(token);
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byKey(token);
            JSONArray data = new JSONArray();
            try {
                for (BackOffice.Scene scene : BackOffice.scenes(account).values()) {
                    JSONArray devices = new JSONArray();
                    for (CloudStore.Device device : scene.devices) {
                        DeviceInfo info = toDeviceInfo(device, account);
                        devices.put(new JSONObject().put("deviceid", info.sDeviceID)
                                .put("did", info.sDid).put("devicename", info.sDeviceName)
                                .put("deviceStatus", info.iDeviceStatus)
                                .put("createtime", info.sCreateTime)
                                .put("rateStatus", info.iRateStatus).put("rateURL", info.sRateURL));
                    }
                    String values = new JSONObject().put("defense", scene.defense).toString();
                    data.put(new JSONObject().put("sceneId", scene.id).put("sceneName", scene.name)
                            .put("sceneSettingValues", values).put("devices", devices));
                }
                if (result.ret == CloudStore.OK) {
                    result.sData = new JSONObject().put("data", data).toString();
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    /**
     * The cameras of one of the account's scenes for the web pages, as JSON {"data": [{"deviceId",
     * "deviceMac", "deviceType" 90000 (a camera), "deviceName", "deviceStatus" on or off}]}.
     */
    public static Ret_CourseInfo SceneDeviceListH5(String token, String sceneId) {
        Ret_CourseInfo result = emptyList(token);
        synchronized (CloudStore.class) {
            CloudStore.Account account = CloudStore.byKey(token);
            BackOffice.Scene scene = BackOffice.scenes(account).get(sceneId);
            if (result.ret != CloudStore.OK || scene == null) {
                return result;
            }
            JSONArray data = new JSONArray();
            try {
                for (CloudStore.Device device : scene.devices) {
                    DeviceInfo info = toDeviceInfo(device, account);
                    data.put(new JSONObject().put("deviceId", info.sDeviceID)
                            .put("deviceMac", info.sDeviceID).put("deviceType", "90000")
                            .put("deviceName", info.sDeviceName)
                            .put("deviceStatus", info.iDeviceStatus == 4 ? "off" : "on"));
                }
                result.sData = new JSONObject().put("data", data).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    }

    /**
     * The relays of the account's cameras that are connected now: this cloud knows of no relay,
     * so each entry names the camera only.
     */
    public static Ret_GetRelayIPList GetRelayIPList(String token, String srcId, String channel,
            int reserved) {
        Ret_GetRelayIPList result = new Ret_GetRelayIPList();
        synchronized (CloudStore.class) {
            if (CloudStore.byToken(token) == null) {
                result.ret = invalidToken();
                return result;
            }
            List<LECAM_RelayIPInfo> online = new ArrayList<LECAM_RelayIPInfo>();
            for (CloudStore.Device device : CloudStore.devicesOf(CloudStore.byToken(token))) {
                if (device.online) {
                    LECAM_RelayIPInfo entry = new LECAM_RelayIPInfo();
                    entry.deviceId = device.srcId;
                    online.add(entry);
                }
            }
            result.info = new LECAM_RelayIPList();
            result.info.list = online.toArray(new LECAM_RelayIPInfo[0]);
            result.ret = ok();
            return result;
        }
    }

    /**
     * The web campaigns the back office runs for the token's account, as JSON {"data":
     * {"activityList": [...]}}; no data when it runs none.
     */
    public static Ret_CourseInfo H5ActivityList(String token) {
        synchronized (CloudStore.class) {
            String campaigns = BackOffice.campaigns(CloudStore.byToken(token));
            Ret_CourseInfo result = noContent();
            if (campaigns != null) {
                result.sData = "{\"data\":" + campaigns + "}";
            }
            return result;
        }
    }

    /** The purchase campaigns: only a real server has them, so the list is empty. */
    public static Ret_GetActivityList GetActivityList(String productKey, String token) {
        Ret_GetActivityList result = new Ret_GetActivityList();
        result.activityList = new ActivityInfo[0];
        result.ret = ok();
        return result;
    }

    /** A classroom camera's course table as the back office put it in; no data when none. */
    public static Ret_CourseInfo GetCourseByDeviceId(String deviceId) {
        return courseData(deviceId, "course");
    }

    /**
     * A classroom camera's course statistics of type "1" (subjects) or "2" (stages) as the back
     * office put them in; no data when none.
     */
    public static Ret_CourseInfo GetCourseStatistic(String deviceId, String type) {
        return courseData(deviceId, type);
    }

    private static Ret_CourseInfo courseData(String deviceId, String type) {
        synchronized (CloudStore.class) {
            Ret_CourseInfo result = noContent();
            String data = BackOffice.courseData(deviceId, type);
            if (data != null) {
                result.sData = data;
            }
            return result;
        }
    }

    /** The product's server-side information: only a real server has it. */
    public static String GetProductKeyInfo(String productKey, String productSecret,
            String clientVersion) {
        return null;
    }

    /**
     * Signs a store (SMB) user in, given the MD5 digest (lower-case hex) of its password. Store
     * users are put in through the back office. On success sData is JSON {"data": {"username",
     * "storeId" (its first store), "sessionid", "privList": []}}.
     *
     * @return ret 0, 45105 (user does not exist) or 45106 (wrong password)
     */
    public static Ret_CourseInfo SMBLogin(String userName, String passwordMd5) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            CloudStore.StoreUser user = CloudStore.storeUser(userName);
            if (user == null) {
                result.ret = fail(45105, "no such store user");
                return result;
            }
            if (!md5(user.password).equals(passwordMd5)) {
                result.ret = fail(45106, "wrong password");
                return result;
            }
            try {
                JSONObject data = new JSONObject().put("username", user.name)
                        .put("storeId", user.stores.isEmpty() ? "" : String.valueOf(user.stores.get(0).id))
                        .put("sessionid", java.util.UUID.randomUUID().toString())
                        .put("privList", new JSONArray());
                result.sData = new JSONObject().put("data", data).toString();
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
            result.ret = ok();
            return result;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Changes a store (SMB) user's password, new one first: no store session is ever issued here
     * (see SMBLogin).
     *
     * @return 45108 (the session's private id is not valid)
     */
    public static int SMBUpdatePassword(String privateId, String newPasswordMd5,
            String oldPasswordMd5) {
        return fail(45108, "no such store session");
    }

    /** 0 when the token's account can see the camera, else the failure code. */
    static int checkCamera(String token, String srcId) {
        CloudStore.Account account = CloudStore.byToken(token);
        if (account == null) {
            return invalidToken();
        }
        CloudStore.Device device = CloudStore.device(srcId);
        if (device == null || !CloudStore.canSee(account, device)) {
            return notFound("no such camera");
        }
        return ok();
    }

    /** 0 when the account named by accountId owns the camera, else the failure code. */
    private static int checkOwner(String accountId, String srcId) {
        CloudStore.Account account = CloudStore.byKey(accountId);
        CloudStore.Device device = CloudStore.device(srcId);
        if (account == null) {
            return noAccount();
        }
        if (device == null) {
            return notFound("no such camera");
        }
        if (device.owner != account) {
            return fail(CloudStore.ERR_FORBIDDEN, "camera is not the account's");
        }
        return ok();
    }

    /** Shares device with the account named shareTo, or says in errorCode why it cannot. */
    private static ShareDeviceInfo share(CloudStore.Device device, String shareTo) {
        ShareDeviceInfo info = new ShareDeviceInfo();
        info.deviceId = device.srcId;
        info.mobile = shareTo;
        CloudStore.Account recipient = CloudStore.byName(shareTo);
        if (recipient == null) {
            info.errorCode = noAccount();
        } else if (recipient == device.owner) {
            info.errorCode = fail(CloudStore.ERR_FORBIDDEN, "camera is the account's own");
        } else {
            CloudStore.Share share = CloudStore.shareTo(device, recipient);
            if (share == null) {
                share = CloudStore.addShare(device, recipient, shareTo);
            }
            info.shareId = share.shareId;
            info.errorCode = ok();
        }
        return info;
    }

    private static ShareDeviceInfo toShareInfo(CloudStore.Device device) {
        ShareDeviceInfo info = new ShareDeviceInfo();
        info.deviceId = device.srcId;
        info.shareId = device.publicShareId;
        return info;
    }

    /**
     * A camera as viewer sees it in the device list: the plan the back office put it on (none,
     * service id 0, unless it did), shared state as it stands.
     */
    private static DeviceInfo toDeviceInfo(CloudStore.Device device, CloudStore.Account viewer) {
        DeviceInfo info = new DeviceInfo();
        info.sDeviceID = device.srcId;
        info.sDid = device.did;
        info.sCreateTime = String.valueOf(device.boundAt);
        info.sSysTime = String.valueOf(System.currentTimeMillis() / 1000L);
        info.iRateStatus = device.rateStatus;
        info.sRateURL = BackOffice.rateUrl(device);
        // The plan the office put the camera on: in force (status 1) until its end, then expired (0).
        BackOffice.Plan plan = BackOffice.plan(device);
        if (plan != null) {
            info.iServiceID = plan.service.iServiceID;
            info.sServiceName = plan.service.sServiceName;
            info.iDVRDays = plan.service.iDVRDays;
            info.sStartTime = String.valueOf(plan.start / 1000L);
            info.sEndTime = String.valueOf(plan.end / 1000L);
            info.iStatus = plan.end > System.currentTimeMillis() ? 1 : 0;
        }
        // The cloud's region server is the download stand-in on this machine; the camera's newest
        // uploaded preview is its thumbnail.
        info.sRegion = MediaServer.address();
        if (CloudMedia.latestPreview(device) != null) {
            info.sThumbnailUrlList = info.sRegion + "/lecam/v1/device/thumbnail?device_id=" + device.srcId;
        }
        // What the camera reported after the app set it: its name, whether it is on (1) or
        // off (4), and its HD video (30: 1 "On", 0 "Off", 2 "Auto").
        Object name = device.settings.get("1793/1");
        if (name == null) {
            name = device.settings.get("1824/2");
        }
        if (name != null) {
            info.sDeviceName = name.toString();
        }
        Object status = device.settings.get("1815/-1");
        if (status instanceof Number) {
            info.iDeviceStatus = ((Number) status).intValue();
        }
        int hd = Setting.number(device.settings.get("1793/30"), -1);
        if (hd >= 0 && hd <= 2) {
            info.sHDVideo = new String[] {"Off", "On", "Auto"}[hd];
        }
        // The fisheye mount saved for it (1 ceiling, 2 wall), in its setting values.
        if (device.installPos != 0) {
            info.sSettingValues = "{\"fisheyeInstallPos\":\"" + device.installPos + "\"}";
        }
        // What the camera reported of itself: its model and feature flags in the comment's form
        // ([ ] for braces, ' for quotes), and its support values.
        info.sComment = "['HW':'" + device.model + "','FEATURE':" + device.featureFlags + "]";
        info.sSupportValues = device.supportValues;
        info.sOnlineStatus = device.online ? "available" : "unavailable";
        CloudStore.Share share = CloudStore.shareTo(device, viewer);
        if (share != null) {
            info.iShareStatus = 3;
            info.sShareId = share.shareId;
        } else if (device.publicShared) {
            info.iShareStatus = 2;
        } else {
            // The app reads 1 and 2 as shared publicly (CameraInfo.updateShareState), so shares
            // with family alone leave 0.
            info.iShareStatus = 0;
        }
        return info;
    }

    /**
     * Group members sent as a JSON array are kept as they are; comma-separated ids become one
     * object {"deviceId": id} per camera, the form the group list carries.
     */
    private static JSONArray details(String members) {
        if (members == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(members);
        } catch (JSONException e) {
            JSONArray ids = new JSONArray();
            try {
                for (String id : members.split(",")) {
                    if (id.trim().length() > 0) {
                        ids.put(new JSONObject().put("deviceId", id.trim()));
                    }
                }
            } catch (JSONException never) {
                throw new IllegalStateException(never);
            }
            return ids;
        }
    }

    /** JSON {"data": []} for a user key this cloud knows. */
    private static Ret_CourseInfo emptyList(String user) {
        Ret_CourseInfo result = new Ret_CourseInfo();
        synchronized (CloudStore.class) {
            if (CloudStore.byKey(user) == null) {
                result.ret = noAccount();
                return result;
            }
        }
        result.sData = "{\"data\":[]}";
        result.ret = ok();
        return result;
    }

    /** Success with no data, for content only a real server has. */
    private static Ret_CourseInfo noContent() {
        Ret_CourseInfo result = new Ret_CourseInfo();
        result.ret = ok();
        return result;
    }

    private static int noFace(String token) {
        synchronized (CloudStore.class) {
            return CloudStore.byToken(token) == null ? invalidToken() : notFound("no such face");
        }
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static int ok() {
        lastError = "";
        return CloudStore.OK;
    }

    static int fail(int code, String error) {
        lastError = error;
        return code;
    }

    static int invalidToken() {
        return fail(CloudStore.ERR_INVALID_TOKEN, "invalid token");
    }

    static int noAccount() {
        return fail(CloudStore.ERR_NO_ACCOUNT, "no such account");
    }

    static int notFound(String error) {
        return fail(CloudStore.ERR_NOT_FOUND, error);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
