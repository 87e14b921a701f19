/*
 * Wraps the native LeCam and Setting SDK calls behind static methods for the camera cloud account:
 * device and scene lists, service and purchase lookups, orders and payment checks, account
 * changes, sharing, faces, LBS, groups and IoT devices. A static initializer loads the native
 * libraries and calls initLeCam once, storing success in inited; most public methods call
 * initLeCam again while the flag is false, then either return a sentinel (null, -1, false or 1) or
 * call the SDK anyway. Most requests pass the token from UserSession, and many set a curl timeout
 * first. getPurchaseInfoList fills purchaseInfoCache, which the by-service-id and by-product-id
 * lookups scan before forcing a refresh. The device-list, device lookup and scene-list methods are
 * static synchronized, so those run one at a time across threads.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.FlowInfo;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.data.H5Activity;
import com.arcsoft.privarex.model.Scene;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Ret_CourseInfo;
import com.arcsoft.esd.Ret_GetActivityList;
import com.arcsoft.esd.Ret_GetDeviceList;
import com.arcsoft.esd.Ret_GetFaceList;
import com.arcsoft.esd.Ret_GetFaceProperty;
import com.arcsoft.esd.Ret_GetFaceProperty.FaceProperty;
import com.arcsoft.esd.Ret_GetLBSStatusList;
import com.arcsoft.esd.Ret_GetRelayIPList;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.Ret_OrderStatus;
import com.arcsoft.esd.Ret_OrderSubmit;
import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.esd.Setting;
import com.arcsoft.esd.ShareDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JNI接口管理器
 * 
 */
public class PurchaseManager {
	private static final String TAG = "PurchaseManager";
	
	// 标志PurchaseManager是否以及初始化完成
	private static boolean inited = false;
	
	// 服务信息缓存
	private static ServiceInfo[] serviceInfoCache;
	/**
	 * Assigned only in getPurchaseInfoList after a successful fetch; it then holds the filtered
	 * array, possibly of length 0, and stays unchanged when a later fetch fails, so the lookups
	 * keep scanning the last good result.
	 */
	private static ServicePurInfo[] purchaseInfoCache;

	/**
	 * 静态初始化器，加载本地库并初始化LeCam
	 */
	static {
		// Load so library
	    DeviceUtils.loadLibrary("stlport_shared");
	    // The libraries are loaded in this fixed order, and all before initLeCam, so the native
	    // methods of LeCam and Setting are bound before their first call.
	    DeviceUtils.loadLibrary("crypto.so");
	    DeviceUtils.loadLibrary("ssl.so");
	    DeviceUtils.loadLibrary("ESD");
	    // Runs once when the class loads; if it fails, inited stays false and most public methods
	    // below retry initLeCam before their request.
	    initLeCam();
	}
	
	/**
	 * Passes the cloud ini path, cache path, app key, secret, two flags and flow info to
	 * LeCam.Init and stores the result in inited. Calling it again re-runs LeCam.Init and
	 * overwrites inited with the new result.
	 */
	public static boolean initLeCam() {
	    inited = LeCam.Init(StoragePaths.getCloudIniPath(),
	            StoragePaths.getCachePath(),
	            AppConfig.appMode.getAppKey(),
	            AppConfig.appMode.getSecret(), 
                true,
	            false,                 
	            FlowInfo.getFlowInfo(IPCamApplication.getAppContext()));
	    if (inited) {
	        // Default timeout applied after a successful init; the device-list and scene calls
	        // raise it to 60 and unregistration to 150 before their requests.
	        LeCam.SetCurlTimeout(30);
	    }
	    return inited;
	}

	/**
	 * Has no effect when init still fails after the retry.
	 */
	public static void setLogLevel(int logLevel) {
	    if (!inited) {
	        initLeCam();
	    }
	    
	    if (!inited) {
	        return;
	    }
	    
	    // 65535: 使用级别 3 并清空日志文件路径
	    if (logLevel != 65535) {
	        // Any value other than 65535 goes to the SDK unchanged, e.g. 2 sets level 2 and keeps
	        // the current log file path.
	        LeCam.SetLogLevel(logLevel);
	    } else {
	        LeCam.SetLogLevel(3);
	        LeCam.SetLogFilePath("");
	    }
	}

	/**
	 * 获取相机列表
	 * 
	 * @param forceFlush
	 *            = true 强制从服务器获取设备列表
	 * @return 相机列表
	 */
	public static synchronized LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean forceFlush) {
		// An empty name is forwarded as the fourth GetDeviceList argument, the slot the
		// two-argument form fills with its name parameter.
		String name = "";
		return getDeviceInfoList(forceFlush, name);
	}
	
	/**
	 * 获取相机列表
	 * 
	 * @param forceFlush
	 *            = true 强制从服务器获取设备列表
	 * @return 相机列表
	 */
	public static synchronized LinkedHashMap<String, DeviceInfo> getDeviceInfoList(boolean forceFlush, String name) {		
		// forceFlush appears only in log lines; every call that gets past init asks the server
		// through GetDeviceList.
		Logger.debug(TAG, "getDeviceInfoList enter, refresh=" + forceFlush);
		
		if (!inited) {
		    initLeCam();
		}
		
		if (!inited) {
			Logger.debug(TAG, "LeCam have not been inited");
			return null;
		}

		// Stays null on the not-inited, SDK-failure and null-list paths, so callers get null for
		// those and an empty map only when the server returns a zero-length deviceList.
		LinkedHashMap<String, DeviceInfo> ret = null;

		// 每次调用getDeviceList()之前都调用SetCurlTimeout()，
		// 使sdk拥有一个较长的执行时间
		LeCam.SetCurlTimeout(60);
		
		Logger.debug(TAG, String.format("getDeviceInfoList: user=[%s], "
				+ "refresh=[%s]", UserSession.email, forceFlush));
		
		// Only whether the token is empty is logged, not its value.
		Logger.debug(TAG, "token is " + (TextUtils.isEmpty(UserSession.getToken()) ? "empty" : "set"));
		Logger.debug(TAG, "userName is " +  UserSession.email);		
		Logger.debug(TAG, "srcId " +  name);	
		
		// Arguments in order: session token, an empty string, the account email, the name filter,
		// then the device and service type id arrays built from AppConfig flags.
		Ret_GetDeviceList deviceListRet = LeCam.GetDeviceList(
				UserSession.getToken(), "", 
				UserSession.email, name,
				getDeviceTypeIds(),
                getServiceTypeIds());
		
		// A null result and a nonzero ret both end here; the log prints "unknown" for ret in the
		// null case.
		if (deviceListRet == null || deviceListRet.ret != 0) {
			Logger.debug(TAG, String.format(
			        "getDeviceInfoList return, devices=[%s], ret=[%s]",
			        deviceListRet,
			        deviceListRet != null ? 
			                deviceListRet.ret : "unknown"));
			return ret;
		}
		
        if (deviceListRet.deviceList == null) {
            Logger.debug(TAG, "get device list return success but list is empty");
            return ret;
        }

		// Sized to the returned count and keyed by sDeviceID; LinkedHashMap keeps the server
		// order.
		ret = new LinkedHashMap<String, DeviceInfo>(deviceListRet.deviceList.length);
		for (DeviceInfo info : deviceListRet.deviceList) {
			// Logs each returned device before the product-key filter below decides whether it is
			// kept.
			Logger.debug(TAG, "getDeviceInfoList camera list sort : name:"+info.sDeviceName+", sDeviceID:"+info.sDeviceID);
			// 过滤掉产品key不匹配的设备
			if (!TextUtils.isEmpty(info.sProductKey) && !info.sProductKey.equalsIgnoreCase(
                            AppConfig.appMode.getAppKey())) {
				Logger.debug(TAG, "do not matched key: " + info.sProductKey);
				continue;
			}

			// Reached for devices whose sProductKey is empty or equals the app key ignoring case,
			// e.g. "ABC" is kept when the app key is "abc". A repeated sDeviceID replaces the
			// earlier value but keeps the first entry's position in the map.
			ret.put(info.sDeviceID, info);
		}
		
		return ret;
	}

	/**
	 * Starts with 2, then appends 23 and 59 when their AppConfig flags are set, in that order;
	 * e.g. doorbell on and VR off gives {2, 23}.
	 */
	public static int[] getDeviceTypeIds() {
	    ArrayList<Integer> types = new ArrayList<Integer>();
	    types.add(2);
	    
	    if (AppConfig.supportDoorbell) {
	        types.add(23);
	    }
	    
	    if (AppConfig.supportVrCam) {
            types.add(59);
        }
	    
	    // Unboxes the list into the int[] that GetDeviceList and SceneDeviceList receive.
	    int[] ids = new int[types.size()];
	    for (int i = 0; i < ids.length; i++) {
	        ids[i] = types.get(i);
	    }
	    
	    return ids;
	}
	
	/**
	 * Unlike getDeviceTypeIds there is no fixed first entry, so with all three flags off the
	 * result is an empty array; with only the C20 flag set it is {79}.
	 */
	public static int[] getServiceTypeIds() {
	    ArrayList<Integer> types = new ArrayList<Integer>();
        
	    if (AppConfig.supportC1C2Service) {
	        types.add(53);
	    }
	    
	    if (AppConfig.supportDropcamService) {
            types.add(52);
        }
	    
        if (AppConfig.supportC20Service) {
            types.add(79);
        }
	    
	    int[] ids = new int[types.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = types.get(i);
        }
        
        return ids;	    
	}
	
	/**
	 * 根据序列号获取相机
	 * 
     * @param srcId 序列号
	 * @param refresh 是否刷新状态
	 * @return 相机实例
	 */
	public static synchronized DeviceInfo getDeviceInfoBySrcId(String srcId, boolean refresh) {
		Logger.info(TAG, String.format(
                "getDeviceInfoBySrcId enter, srcId=[%s], refresh=[%s]", srcId, refresh));
		
		// Null or empty srcId returns null before any init or network work.
		if (TextUtils.isEmpty(srcId)) {
			Logger.debug(TAG, "getDeviceInfoBySrcId failed, srcId is null");
			return null;
		}

        if (!inited) {
            initLeCam();
        }
		
		if (!inited) {
			Logger.debug(TAG, "LeCam have not been inited");
			return null;
		}
		
		// With refresh false the method returns null right after init without any lookup, so
		// callers must pass true to get a device.
		if (!refresh) {
		    Logger.debug(TAG, "getDeviceInfoBySrcId end, not found srcId: " 
		            + srcId);
		    return null;
		}
		
		// 每次调用getDeviceList()之前都调用SetCurlTimeout()
		// 使sdk拥有一个较长的执行时间
		LeCam.SetCurlTimeout(60);
        // Falls back to an empty string when the email is null or empty, whereas getDeviceInfoList
        // passes UserSession.email as it is.
        String name = UserSession.email;
        if (TextUtils.isEmpty(name)){
            name = "";
        }
        
        Logger.debug(TAG, "token is " + (TextUtils.isEmpty(UserSession.getToken()) ? "empty" : "set"));
        Logger.debug(TAG, "userName is " +  name);
		// The fourth argument is empty here, so the whole list comes back and srcId is matched
		// locally below.
		Ret_GetDeviceList deviceListRet = LeCam.GetDeviceList(
		        UserSession.getToken(), "",
		        name, "",
		        getDeviceTypeIds(),
                getServiceTypeIds());

		// Matches srcId against sDeviceID ignoring case and returns the first hit; no product-key
		// filter is applied here, unlike getDeviceInfoList.
		if (deviceListRet != null && deviceListRet.ret == 0 && deviceListRet.deviceList != null) {
			for (DeviceInfo deviceInfo : deviceListRet.deviceList) {
				// 获取设备序列号
				if (srcId.equalsIgnoreCase(deviceInfo.sDeviceID)) {
					return deviceInfo;
				}
			}
		}
		
		Logger.debug(TAG, "getDeviceInfoBySrcId end, not found srcId: " 
		        + srcId);
		
		return null;
	}

	/**
	 * 根据设备Did获取相机实例
	 * 
	 * @param did 设备Did
	 * @param forceFlush 是否强制从服务器刷新
	 * @return 相机实例
	 */
	public static synchronized DeviceInfo getDeviceInfoByDid(
			String did, boolean forceFlush) {
		// Delegates to getDeviceInfoList, so devices dropped by its product-key filter cannot
		// match. Both methods are static synchronized on the class and Java monitors are
		// reentrant, so the nested call does not block on the lock this call already holds.
		Logger.debug(TAG, String.format("getDeviceInfoById enter: did=[%s], "
				+ "refresh=[%s]", did, forceFlush));

		// 获取设备列表
		LinkedHashMap<String, DeviceInfo> deviceInfoList = getDeviceInfoList(forceFlush);
		// A null map from a failed init or failed fetch skips the scan and ends in the failure log
		// and a null result.
		if (deviceInfoList != null) {
			for (DeviceInfo deviceInfo : deviceInfoList.values()) {
				// 获取设备did
				if (deviceInfo.sDid.equalsIgnoreCase(did)) {
					Logger.debug(TAG, String.format("getDeviceInfoByDid success: "
							+ "did=[%s]", did));
					return deviceInfo;
				}
			}
		}

		Logger.debug(TAG, String.format("getDeviceInfoByDid failed: did=[%s]", 
				did));
		
		return null;
	}

	/**
	 * 根据服务Id获取服务信息
	 * 
	 * @param serviceId 服务Id
	 * @return 服务信息实例
	 */
	public static ServiceInfo getServiceInfo(int serviceId) {
		// Checks serviceInfoCache first; on a miss it asks the server and returns the first entry
		// whose iServiceID equals serviceId, or null.
		Logger.debug(TAG, "getServiceInfo enter: " + serviceId);
		
		// 查询缓存
		ServiceInfo ret = findCachedServiceInfo(serviceId);
		if (ret != null) {
			return ret;
		}
		
		if (!inited) {
		    initLeCam();
		}

		if (!inited) {
			Logger.debug(TAG, "LeCam have not been inited");
			Logger.debug(TAG, "getServiceInfo failed");
			return null;
		}
		
		// 每次调用GetServiceList()之前都调用SetCurlTimeout()
		// 使sdk拥有一个较长的执行时间
		LeCam.SetCurlTimeout(30);
		
		Logger.debug(TAG, String.format("getServiceInfo: %s, %s", 
				"", serviceId));
		
		// The id is sent to the server but the array is still scanned, since entries with other
		// ids may come back; those are logged and skipped.
		ServiceInfo[] serviceInfoList = LeCam.GetServiceList(UserSession.getToken(), serviceId);

		// 查询信息
		if (serviceInfoList != null) {
			for (ServiceInfo serviceInfo : serviceInfoList) {
				if (serviceInfo.iServiceID == serviceId) {
				    Logger.debug(TAG, "service info found");
				    return serviceInfo;
				}
				
		        Logger.debug(TAG, "service id do not matched: " + serviceInfo.iServiceID);
			}
		} else {
		    Logger.debug(TAG, "GetServiceList return null");
		}

		Logger.debug(TAG, "getServiceInfo failed");
		return null;
	}

	/**
	 * Same request as getServiceInfo but returns the whole array unfiltered, without touching the
	 * cache, or null on failure.
	 */
	public static ServiceInfo[] getAllServiceList(int serviceId) {
	    if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.debug(TAG, "LeCam have not been inited");
            return null;
        }
        
        ServiceInfo[] ret = null;

        LeCam.SetCurlTimeout(30);
        
        Logger.debug(TAG, String.format("getAllServiceList start, id=[%s]", serviceId));
        ret = LeCam.GetServiceList(UserSession.getToken(), serviceId);

        if (ret != null) {
            Logger.debug(TAG, String.format("getAllServiceList success, size=[%s]", ret.length));
        } else {
            Logger.debug(TAG, "getAllServiceList return null");
        }

        return ret;
	}
	
    /**
     * Linear scan returning the first match; null when the cache is null or holds no such id.
     */
    public static ServiceInfo findCachedServiceInfo(final int serviceId) {
        if (serviceInfoCache != null) {
            for (ServiceInfo info : serviceInfoCache) {
                if (info.iServiceID == serviceId) {
                    return info;
                }
            }
        }

        return null;
    }

	/**
	 * 获取临时付费服务列表
	 * 
     * @param srcId 相机序列号
	 * @param isForce 是否强制刷新
	 * @return 服务实例列表
	 */
	public static ServicePurInfo[] getPurchaseInfoList(
			String srcId, boolean isForce) {
		// Returns the cached array unless a refresh is needed; when the SDK is not inited it
		// returns whatever is cached, which may be null.
		Logger.info(TAG, String.format("getPurchaseInfoList enter: %s, %s", 
				srcId, isForce));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            Logger.info(TAG, "getPurchaseInfoList end, size: " + 
                    (purchaseInfoCache != null ? purchaseInfoCache.length : 0));
            return purchaseInfoCache;
        }
        
        // Refresh happens when the cache is null or isForce is true; e.g. a cached array with
        // isForce false returns the cache with no request.
        boolean needRefresh = false;
        if (purchaseInfoCache == null) {
            needRefresh = true;
        } else if (isForce) {
            needRefresh = true;
        }

        if (!needRefresh) {
            Logger.info(TAG, "Do not need to refresh data");
            Logger.info(TAG, "getPurchaseInfoList end, size: " + 
                    (purchaseInfoCache != null ? purchaseInfoCache.length : 0));
            return purchaseInfoCache;
        }
        
		LeCam.SetCurlTimeout(30);
        
		Logger.debug(TAG, String.format("getPurchaseInfoList: %s, %s, %s", 
		        "", srcId, UserSession.email));
		
		Ret_GetServicePurList purInfoRet = LeCam
				.GetServicePurchaseList(UserSession.getToken(), srcId, UserSession.email);
		
		ArrayList<ServicePurInfo> purInfoList = new ArrayList<ServicePurInfo>();
		// Any failure returns null but leaves purchaseInfoCache as it was, so the find methods
		// still see the previous data.
		if (purInfoRet == null || purInfoRet.ret != 0 || purInfoRet.servicePurList == null) {
		    Logger.debug(TAG, String.format("GetServicePurhcaseList return, "
		            + "servicePurInfos=[%s], ret=[%s]",
		            purInfoRet,
		            purInfoRet != null ? 
		                    purInfoRet.ret : "unknown"));
		    return null;
		}
		
		for (ServicePurInfo purInfo : purInfoRet.servicePurList) {
		    // 过滤掉产品key不匹配或价格不低于 200 的服务
		    double virtual_price = 200.0 - purInfo.dPrice;
            // Because && binds tighter than ||, an entry is skipped when it has a non-empty key
            // that differs from the app key, or when 200 minus its price is not above 0.0001.
            // Traced: price 199.99 gives 0.01 and is kept, price 200 gives 0 and is dropped, price
            // 250 gives -50 and is dropped, and a NaN price fails the comparison and is dropped.
            if (!TextUtils.isEmpty(purInfo.sProductKey) && !purInfo.sProductKey.equalsIgnoreCase(
                            AppConfig.appMode.getAppKey())
                    || !(virtual_price > 0.0001f)) {
                Logger.info(TAG, "do not matched key: " + purInfo.sProductKey);
                continue;
            }
		    
		    purInfoList.add(purInfo);
		}
		
		// The cache is replaced by a new array; if every entry was filtered out it has length 0,
		// which is non-null, so later calls without isForce return it without refetching.
		purchaseInfoCache = new ServicePurInfo[purInfoList.size()];
		purInfoList.toArray(purchaseInfoCache);

		Logger.info(TAG, "getPurchaseInfoList end, size: " + 
		        (purchaseInfoCache != null ? purchaseInfoCache.length : 0));
		
		return purchaseInfoCache;
	}

	/**
	 * 根据服务Id获取临时服务信息
	 * 
	 * @param srcId 相机序列号
	 * @param serviceId 服务Id
	 * @return 临时服务实例
	 */
	public static ServicePurInfo getPurchaseInfoByServiceId(
			String srcId, int serviceId) {
		// On a cache miss it forces a refresh for srcId and scans again; the return value of
		// getPurchaseInfoList is ignored because the refreshed data is read back through
		// purchaseInfoCache.
		Logger.info(TAG, String.format("getPurchaseInfo enter: %s, %s", 
				srcId, serviceId));
		
		ServicePurInfo info = findCachedPurchaseInfo(serviceId);
		if (info != null) {
			return info;
		}
		
        if (!inited) {
            initLeCam();
        }

		if (inited) {
		    // If this refresh fails, the old cache is left in place and the rescan below misses
		    // again, giving null.
		    getPurchaseInfoList(srcId, true);
			info = findCachedPurchaseInfo(serviceId);
		} else {
		    Logger.error(TAG, "LeCam have not been inited");
		}
		
		Logger.info(TAG, "getPurchaseInfo end: " + (info != null));
		
		return info;
	}

	/**
	 * Same cache-then-forced-refresh flow as getPurchaseInfoByServiceId, matching sProductId
	 * ignoring case instead of the service id.
	 */
	public static ServicePurInfo getPurchaseInfoByProductId(
	        String srcId, String productId) {
        Logger.info(TAG, String.format("getPurchaseInfo enter: %s, %s", 
                srcId, productId));
        
        ServicePurInfo info = findCachedPurchaseInfoByProductId(productId);
        if (info != null) {
            return info;
        }
        
        if (!inited) {
            initLeCam();
        }
        
        if (inited) {
            getPurchaseInfoList(srcId, true);
            info = findCachedPurchaseInfoByProductId(productId);
        } else {
            Logger.error(TAG, "LeCam have not been inited");
        }
        
        Logger.info(TAG, "getPurchaseInfo end: " + (info != null));
        
        return info;
	}
	
	/**
	 * 获取 H5 活动信息
	 */
	public static H5Activity getH5ActivityInfo(){
		// Three outcomes: an empty H5Activity when init fails, null when the SDK result is null,
		// has a nonzero ret or has empty data, and otherwise an object filled from the first
		// activity.
		if (!inited) {
            initLeCam();
        }
		
		H5Activity mActivity = new H5Activity();
		
		if (!inited) {
			return mActivity;
		} else {
			
			Ret_CourseInfo mRet_H5ActivityInfo = LeCam.H5ActivityList(UserSession.getToken());
			if (mRet_H5ActivityInfo == null) {
				Logger.debug(TAG, String.format(
						"No H5Activity list, info=[null]"));
				return null;
			}
			
			  if (mRet_H5ActivityInfo.ret != 0 || TextUtils.isEmpty(mRet_H5ActivityInfo.sData)) {
				  Logger.debug(TAG, String.format(
						  "No H5Activity list, ret=[%s], data=[%s]",
						  			mRet_H5ActivityInfo.ret,
						  			mRet_H5ActivityInfo.sData));
				  		return null;
			  } else {
				  	String jsonString = mRet_H5ActivityInfo.sData;
				    
				    // The outer JSON's "data" field is itself a JSON string that is parsed a
				    // second time; when the field is missing, optString yields an empty string and
				    // parsing it throws JSONException, which the catch below handles.
				    try {
				    	//get data value from jsonObject
				    	String data = new JSONObject(jsonString).optString("data");
				    	
				    	//get activityList from data value
				    	JSONArray  activityList = new JSONObject(data).getJSONArray("activityList");
				    	
				    	//当前只有一个活动，因此解析数据时只解析第一个数据
				    	for(int i =0; i<1;i++){
				    		// The loop runs exactly once and reads index 0; an empty activityList
				    		// makes get(0) throw JSONException, which lands in the catch.
				    		JSONObject activity=(JSONObject) activityList.get(i);
				    	
				    		// optString yields an empty string for any missing key, so absent
				    		// fields become "" rather than null.
				    		mActivity.setActivityId(activity.optString("activityId"));
				    		mActivity.setActivityName(activity.optString("activityName"));
				    		mActivity.setDescription(activity.optString("description"));
				    		mActivity.setPostUrl(activity.optString("postUrl"));
				    		mActivity.setIndexUrl(activity.optString("indexUrl"));
				    	}
				    } catch (JSONException e) {
				    	// After a parse failure the method still returns mActivity with whatever
				    	// fields were set before the exception.
				    	Logger.error(TAG, e.getMessage()+" json data");
				    }
			  }
		}
		
		return mActivity;
		
	}
	
	/**
	 * 发起付费服务订单
	 * 
	 * @param srcId 相机序列号
	 * @param payWay 支付方式
	 * @param serviceId 服务Id
	 * @param price 付费价格
	 * @return 付费服务订单
	 */
	public static Ret_OrderSubmit submitServiceOrder(String srcId, String payWay, int serviceId,
	        double price) {
	    // Returns null when init fails; otherwise forwards token, srcId, payWay, serviceId and
	    // price to OrderSubmit and returns its result object.
	    if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return null;
        }
        
	    Ret_OrderSubmit ret = null;

        Logger.debug(TAG, String.format("submitPrivarexServiceOrder start, "
                + "email=[%s], id=[%s], service=[%s], price=[%s]",
                payWay, srcId, serviceId, price));
        
	    ret = LeCam.OrderSubmit(UserSession.getToken(), srcId, payWay, serviceId, price);
        
        Logger.debug(TAG, String.format("submitPrivarexServiceOrder, "
                + "ret=[%s], id=[%s]",
                ret.ret, ret.orderId));

        return ret;
	}
	
    /**
     * The SDK receives type before productId, the reverse of this method's parameter order, so
     * callers pass them by name here and not by SDK position.
     */
    public static Ret_OrderStatus updateOrderStatus(String srcId, String payWay, String orderId,
            String productId, String type) {
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return null;
        }
        
        Ret_OrderStatus ret = null;

        Logger.debug(TAG, String.format("upload order start, "
                + "email=[%s], id=[%s], order=[%s], result=[%s], type=[%s]",
                payWay, srcId, orderId, productId, type));
        
        ret = LeCam.OrderStatus(UserSession.getToken(), srcId, payWay, orderId, 
                type, productId);
        
        Logger.debug(TAG, String.format("upload order, ret=[%s], id=[%s]",
                ret.ret, ret.status));

        return ret;
    }
    
    /**
     * Forwards the order string unchanged with the session token and returns the SDK result, or
     * null when init fails.
     */
    public static Ret_OrderStatus backOrder(String order) {
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return null;
        }
        
        Ret_OrderStatus ret = null;

        Logger.debug(TAG, String.format("order back start, items=[%s]", order));
        ret = LeCam.OrderBack(UserSession.getToken(), order);
        Logger.debug(TAG, String.format("order back, ret=[%s], id=[%s]",
                ret.ret, ret.status));

        return ret;
    }

	/**
	 * Linear scan of purchaseInfoCache by iServiceID; first match wins, and a null cache gives
	 * null.
	 */
	public static ServicePurInfo findCachedPurchaseInfo(final int serviceId) {
		if (purchaseInfoCache != null) {
			for (ServicePurInfo purInfo : purchaseInfoCache) {
				// 查询临时服务信息
				if (purInfo.iServiceID == serviceId) {
					return purInfo;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Compares each cached sProductId with productId ignoring case and returns the first match.
	 */
	private static ServicePurInfo findCachedPurchaseInfoByProductId(final String productId) {
        if (purchaseInfoCache != null) {
            for (ServicePurInfo purInfo : purchaseInfoCache) {
                // 查询临时服务信息
                if (purInfo.sProductId.equalsIgnoreCase(productId)) {
                    return purInfo;
                }
            }
        }
        
        return null;
    }
	
	/**
	 * 检查服务时效性
	 * 
	 * @param srcId 相机序列号
	 * @param purInfo 临时服务信息
	 * @return 服务器返回值，未初始化时返回 -1
	 */
	public static int checkService(String srcId, ServicePurInfo purInfo) {
		// Returns -1 when init fails and otherwise the raw ServiceCheck result; purInfo is
		// dereferenced, so it must be non-null.
		Logger.info(TAG, String.format("serviceCheck enter: %s", srcId));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return -1;
        }
		
	    LeCam.SetCurlTimeout(30);
	        
        Logger.info(TAG, String.format("ServiceCheck: %s, %s, %s, %s",
                "", srcId, UserSession.email, purInfo.iServiceID));
        
	    int ret = LeCam.ServiceCheck(UserSession.getToken(), srcId, UserSession.email, 
	            purInfo.iServiceID);
        
        Logger.info(TAG, "serviceCheck end, result: " + ret);
	    
	    return ret;
	}

	/**
	 * 进行付费前的价格检查
	 * 
	 * @param srcId 相机序列号
	 * @param purInfo 临时服务信息
	 * @return 服务器返回值，未初始化时返回 -1
	 */
	public static int checkPrice(String srcId, ServicePurInfo purInfo) {
		// Sends the service id, price and both coupon codes from purInfo; -1 means init failed,
		// any other value comes straight from PriceCheck.
		Logger.info(TAG, String.format("priceCheck enter: %s", srcId));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return -1;
        }
		
		LeCam.SetCurlTimeout(30);
        
		Logger.info(TAG, String.format("PriceCheck: %s, %s, %s, %s, %s, %s, %s",
                "", srcId, UserSession.email, purInfo.iServiceID, purInfo.dPrice, 
                purInfo.sCouponcode1, purInfo.sCouponcode2));
		
		int ret = LeCam.PriceCheck(UserSession.getToken(), srcId, UserSession.email, 
				purInfo.iServiceID, purInfo.dPrice, purInfo.sCouponcode1, 
				purInfo.sCouponcode2);
		
		Logger.info(TAG, "priceCheck end, result: " + ret);

		return ret;
	}

	/**
	 * 服务付费确认
	 * 
	 * @param srcId 相机序列号
	 * @param purInfo 临时服务信息
     * @param payWay 支付方式
	 * @return 是否成功
	 */
	public static boolean checkPayment(String srcId, ServicePurInfo purInfo, String payWay) {
		// Returns true only when AppPayCheck returns 0; init failure and any other code give
		// false.
		Logger.info(TAG, String.format("updatePayCheck enter: %s", srcId));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return false;
        }
        
        boolean ret = false;
        
		LeCam.SetCurlTimeout(30);
        
        Logger.info(TAG, String.format("AppPayCheck: %s, %s, %s, %s, %s, %s,%s",
                "", srcId, UserSession.email, payWay, purInfo.dPrice, purInfo.iServiceID, purInfo.sOrderItem));
        
        // The price goes as String.valueOf(double), e.g. 9.9 becomes "9.9" and 10 becomes "10.0".
        int result = LeCam.AppPayCheck(UserSession.getToken(), srcId, UserSession.email, 
                payWay, String.valueOf(purInfo.dPrice), purInfo.iServiceID, purInfo.sOrderItem);
        
        Logger.info(TAG, "AppPayCheck end, result: " + result);
        
        if (result == 0) {
            ret = true;
        }

        return ret;
	}

    /**
     * Returns an empty string when init fails; otherwise resets the timeout to 30 and returns the
     * SDK's last error text.
     */
    public static String getLastErrorString() {
        String errorInfo = "";
        if (!inited) {
            initLeCam();
        }
        
        if (inited) {
            LeCam.SetCurlTimeout(30);
            errorInfo = LeCam.GetLastErrorString();
        }
        
        return errorInfo;
    }

	/**
	 * 忘记密码
	 * 
     * @param email 用户邮箱
	 * @return 服务器返回值，未初始化时返回 -1
	 */
	public static int forgotPassword(String email) {
		Logger.info(TAG, "forgotPassword enter: " + email);
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return -1;
        }
        
		LeCam.SetCurlTimeout(30);
        
        Logger.info(TAG, "ForgetPassword: " + email);
        
        // Step1 is tracked before and Step2 after the SDK call, so Step2 is recorded whatever the
        // result; neither is tracked when init fails, since that path returns -1 earlier.
        EventTracker.track(CameraAction.ForgetPassword, SetupStep.Step1);
        int ret = LeCam.ForgetPassword(email, LangCodeHelper.getLangCode(true), AppConfig.appMode.getAppKey());
        EventTracker.track(CameraAction.ForgetPassword, SetupStep.Step2);
        
        Logger.info(TAG, "ForgetPassword end, result: " + ret);
        
        return ret;		
	}
	
	/**
	 * 修改用户密码
	 * 
	 * @param context
     * @param srcId 相机序列号
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @return 服务器返回值，未初始化时返回 -1
	 */
	public static int updatePassword(Context context, String srcId, String oldPwd, String newPwd) {
		Logger.info(TAG, String.format("updatePassword enter: %s", srcId));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return -1;
        }
        
		LeCam.SetCurlTimeout(30);
        
		EventTracker.track(CameraAction.ChangePassword, 
		        SetupStep.Step1);
		
        Logger.info(TAG, String.format("UpdatePassword: %s", srcId));
        
		// Sends the installation device id from the given context along with both passwords; Step2
		// is tracked after this call whatever it returns.
		int ret = LeCam.UpdatePassword(UserSession.getToken(), srcId, oldPwd, newPwd, 
		        InstallationId.getDeviceId(context));
        
        Logger.info(TAG, "updatePassword end, result: " + ret);
        
        EventTracker.track(CameraAction.ChangePassword, 
                SetupStep.Step2);
        
        return ret;
	}
	
	/**
	 * 修改用户邮箱
	 * 
	 * @param context
	 * @param oldEmail 旧邮箱地址
	 * @param email 新邮箱地址
	 * @return 服务器返回值，未初始化时返回 -1
	 */
	public static int changeEmail(Context context, String oldEmail, String email) {
		Logger.info(TAG, String.format("changeEmail enter:%s, %s",oldEmail,email));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return -1;
        }
        
        LeCam.SetCurlTimeout(30);
        
        EventTracker.track(CameraAction.ChangeEmail, 
                SetupStep.Step1);
        
        Logger.info(TAG, String.format("changeEmail: %s, %s, %s", "", oldEmail, email));
        
        // Sends the app key with the old and new addresses; the result code is returned unchanged
        // and -1 also marks a failed init.
        int ret = LeCam.ChangeEmail(UserSession.getToken(), oldEmail, email,
                AppConfig.appMode.getAppKey());
        
        Logger.info(TAG, "changeEmail end, result: " + ret);
        
        EventTracker.track(CameraAction.ChangeEmail, 
                SetupStep.Step2);
        
        return ret;
	}

	/**
	 * 解绑相机
	 * 
     * @param did 当前相机did
     * @param srcId 相机序列号
	 * @param unregisterAllDevice 是否全部解绑
	 * @return 是否解绑成功
	 */
	public static boolean unregisterDevice(String did, String srcId,
			boolean unregisterAllDevice) {

        boolean ret = false;
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return ret;
        }
        
        Logger.info(TAG,
                String.format("UnregisterDevice start unregister: srcId=[%s], did=[%s]", srcId, did));
        // Raised to 150 for this request, above the 30 and 60 used elsewhere.
        LeCam.SetCurlTimeout(150);

        // The last argument is inverted: unregisterAllDevice true sends 0, false sends 1.
        int result = LeCam.DeviceUnregistration(UserSession.getToken(), did,
                UserSession.email, srcId, unregisterAllDevice ? 0 : 1);
        Logger.info(TAG, "UnregisterDevice result: " + result);
        // A nonzero result is logged with the SDK's last error text and leaves ret false; 0 sets
        // it true.
        if (result != 0) {
            Logger.error(TAG, "UnregisterDevice error message: " + LeCam.GetLastErrorString());
        }
        else{
        	ret = true;
        }
		
		return ret;
	}

	/**
	 * 修改人脸信息
	 *
     * @param srcId 相机序列号
     * @param personId 当前人脸识别Id
	 * @param newName 新名字
	 * @return 是否更新成功
	 */
	public static boolean modifyFace(String srcId, String personId, String newName) {
	    Logger.info(TAG, String.format("FaceModify enter: %s", newName));
		
        if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            return false;
        }
        
		LeCam.SetCurlTimeout(30);
        
		boolean ret = false;
		// Uses the same FaceModify call as updateFace, with srcId in the slot updateFace fills
		// with groupName and nulls for the last two arguments.
		if (LeCam.FaceModify(UserSession.getToken(), personId, newName, srcId, null, null) 
				== 0) {
			ret = true;
		} else {
			Logger.error(TAG, "FaceModify error message: " 
					+ LeCam.GetLastErrorString());
		}
		return ret;
	}

	public static String getSdkVersion() {
        if (!inited) {
            initLeCam();
        }
		// Called whether or not the retry above succeeded.
		String version = LeCam.GetSDKVersion();
		Logger.info(TAG, "Purchase version: " + version);
		
		return version;
	}

	/**
	 * 获取当前相机的设置信息
	 *
	 * @param deviceInfo 相机实例
	 * @return Profile 设置信息对象
	 */
	public static Profile getCurrentSetting(DeviceInfo deviceInfo) {
	    if (!inited) {
            initLeCam();
        }
	    
	    if (!inited) {
	        Logger.error(TAG, "LeCam have not been inited");
	        return null;
	    }
	    
		// deviceInfo must be non-null; its sDeviceID and sDid are forwarded with the session token
		// and -1.
		Profile profile = Setting.GetCurrentSetting(deviceInfo.sDeviceID,
		        deviceInfo.sDid, UserSession.getToken(), -1);
		if (profile != null) {
		    Logger.info(TAG, "GetCurrentSetting return profile : " + profile.toString());
		} else {
		    Logger.info(TAG, "GetCurrentSetting return profile : null");
		}
		return profile;
	}
	
	/**
	 * 获取当前相机的设置信息
	 * @param srcId 相机序列号
	 * @param did 相机did
	 */
	public static Profile getCurrentSettingByDevice(String srcId, String did) {		
		Logger.debug(TAG, String.format("GetCurrentSetting start, device=[%s], did=[%s]",
		        srcId, did));
		
		if (!inited) {
	        initLeCam();
		}

		if (!inited) {
		    Logger.error(TAG, "LeCam have not been inited");
			return null;
		}

		// Same call as getCurrentSetting but with raw ids; only whether a profile came back is
		// logged.
		Profile profile = Setting.GetCurrentSetting(srcId, did,
		        UserSession.getToken(), -1);
		Logger.debug(TAG, String.format("GetCurrentSetting end, result=[%s]", 
				profile != null));
		return profile;
	}

	/**
	 * 保存相机设置信息
	 *
     * @param srcId 相机序列号
	 * @param profile 设置信息
	 * @param changedFields 需要设置的字段
     * @return 保存结果，未初始化时返回 1
	 */
	public static int saveSetting(String srcId, Profile profile, int[] changedFields) {
	    
	    if (!inited) {
            initLeCam();
        }
        
        if (!inited) {
            Logger.error(TAG, "LeCam have not been inited");
            // Returns 1 when init fails; other values come from SaveSettingByPaths.
            return 1;
        }
	    
		// Sends the installation device id from the application context and the current time in
		// milliseconds as a decimal string.
		int result = Setting.SaveSettingByPaths(srcId, UserSession.getToken(),
		        changedFields, profile, InstallationId.getDeviceId(IPCamApplication
		                .getAppContext()), String.valueOf(System.currentTimeMillis()), -1);
		// getLastErrorString resets the curl timeout to 30 as a side effect of this log line.
		Logger.info(TAG, "SaveSettingByPaths result : " + result + " error string : " + getLastErrorString());
		return result;
	}
    
    public static void sendCommand(String srcId, int command, Object params, 
            PurchaseListener listener) {
        // runCommandDirectly picks between executing the adapter right away and posting it to
        // ActivityHandler. This overload fixes the command id at 1793, passes command as the
        // command type, and does not call initLeCam.
        if (AppConfig.runCommandDirectly) {
            new ThumbnailAdapter(srcId, 1793, command,
                    params, listener).execute();
        } else {
            ActivityHandler.getInstance().post(new ThumbnailAdapter(srcId, 1793, command,
                    params, listener));
        }
    }
    
    public static void sendCommand(String sdeviceId, int commandId, int commandType,
            Object params, PurchaseListener listener) {
        // Unlike the four-argument overload, init is attempted first, but its result is not
        // checked before the command is built.
        if (!inited) {
            initLeCam();
        }
        
        if (AppConfig.runCommandDirectly) {
            new ThumbnailAdapter(sdeviceId, commandId, 
                    commandType, params, listener).execute();
        } else {
            ActivityHandler.getInstance().post(new ThumbnailAdapter(sdeviceId, commandId, commandType,
                    params, listener));
        }
    }
	
	/**
	 * 重启相机
	 *
     * @param srcId 相机序列号
	 * @return 操作结果
	 */
	public static int rebootCamera(String srcId) {
	    if (!inited) {
	        initLeCam();
	    }
	    
	    Logger.debug(TAG, String.format("Reboot camera start: srcId=[%s]", srcId));
        // Calls RebootDevice even if the init retry failed and returns its raw result.
        int result = Setting.RebootDevice(srcId, UserSession.getToken());
        Logger.debug(TAG, String.format("Reboot camera end: result=[%s]", result));
		return result;
	}
	
	/**
	 * 相机私有分享
	 */
	public static ShareDeviceInfo privateShareDevice(String srcId, String did,
			String shareUserName) {
	    if (!inited) {
            initLeCam();
        }
	    
		// No session token is passed to this call.
		Ret_ShareDevice ret = LeCam.DevicePrivateShare(srcId, did,
				shareUserName);
		// Null for a null result, a nonzero ret, or a null or empty share array; otherwise only
		// the first entry is returned.
		if (ret == null || ret.ret != 0 || ret.shareDevices == null || ret.shareDevices.length == 0)
			return null;

		ShareDeviceInfo[] Shared_device_info = ret.shareDevices;
		return Shared_device_info[0];
	}
	
	/**
	 * 批量分享
	 *
     * @param srcId 相机序列号
	 * @param did 相机Did
     * @param shareUserNames 被分享账号组
	 * @return 分享信息列表
	 */
	public static ShareDeviceInfo[] privateShareDeviceBatch(String srcId, String did, String shareUserNames) {
	    if (!inited) {
            initLeCam();
        }
	    
		Ret_ShareDevice ret = LeCam.DevicePrivateShareBatch(srcId, did, shareUserNames);
		
		// Returns the whole array when ret is 0, which can still be null if the SDK gave no list.
		return (ret == null || ret.ret != 0 ? null : ret.shareDevices);
	}
	
	/**
	 * 取消相机分享
	 * 
     * @param srcId 相机序列号
     * @param did 相机did
     * @param type 已取消分享者类别
     * @return 是否取消成功
	 */
	public static boolean cancelShare(String srcId, String did, int type) {
	    if (!inited) {
            initLeCam();
        }
	    
	    // Stays -1 when type is outside 1 to 6, so such calls make no request and return false.
	    int ret = -1;
        Logger.debug(TAG, String.format("cancel shared camera start, "
                + "id=[%s], share=[%s], type=[%s]",
                srcId, did, type));
        
        String token = UserSession.getToken();
		// Types 1 to 6 are passed through as the SDK type; 3 and 6 send an empty did instead of
		// the given one.
		switch (type) {
		case 1:
			ret = LeCam.DeviceShareCancel(token, srcId, did, 1);
			break;
		case 2:
			ret = LeCam.DeviceShareCancel(token, srcId, did, 2);
			break;
		case 3:
			ret = LeCam.DeviceShareCancel(token, srcId, "", 3);
			break;
		case 4:
			ret = LeCam.DeviceShareCancel(token, srcId, did, 4);
			break;
		case 5:
			ret = LeCam.DeviceShareCancel(token, srcId, did, 5);
			break;
		case 6:
			ret = LeCam.DeviceShareCancel(token, srcId, "", 6);
			break;
		default:
			break;
		}
        Logger.debug(TAG, String.format("cancel shared camera end, "
                + "ret=[%s]",
                ret));
        
		// True only when DeviceShareCancel returned 0.
		return ret == 0;
	}

	/**
	 * 相机公有分享
	 *
	 * @param did 相机Did
     * @return 分享信息
	 */
	public static Ret_ShareDevice publicShareDevice(String did) {
	    if (!inited) {
            initLeCam();
        }
	    
	    Ret_ShareDevice ret = null;
	    
        Logger.debug(TAG, String.format("share camera public start, "
                + "srcId=[%s]",
                did));
        
        // The SDK is called only after init succeeds; otherwise null is returned and logged as
        // "null".
        if (inited) {
        	ret = LeCam.DevicePublicShare(did);
        }
        
        Logger.debug(TAG, String.format("share camera public end, "
                + "ret=[%s], id=[%s]",
                ret != null ? ret.ret : "null",
                ret != null ? ret.jniDataID : "null"));
        
        return ret;
	}

	/**
	 * 获取人脸列表信息
	 * 
     * @param srcId 相机序列号
     * @param personId 人脸id
	 * @return 当前相机人脸列表信息
	 */
	public static Ret_GetFaceList[] getFaceList(String srcId, String personId) {
		Ret_GetFaceList[] ret = null;
		Logger.debug(TAG, String.format("get face list start, "
				+ "srcId=[%s], person=[%s]", srcId, personId));
		
		if (!inited) {
	        initLeCam();
		}

		if (inited) {
			// Note the SDK order: personId comes before srcId, the reverse of this method's
			// parameters.
			ret = LeCam.GetFaceList(UserSession.getToken(), personId, srcId);
			Logger.debug(TAG, String.format("get face list end, "
					+ "size=[%s]",
					ret != null ? ret.length : -1));
		} else {
		    Logger.debug(TAG, "get face list failed, not inited.");
		}
		
		return ret;
	}

	public static FaceProperty[] getFacePropertyList(String personId) {
		FaceProperty[] ret = null;
		Logger.debug(TAG, String.format("get face list start, "
				+ "person=[%s]", personId));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			// Unwraps propertyList; a null SDK result or null list yields null, and the log shows
			// -1 for either.
			Ret_GetFaceProperty faceRet = LeCam.GetFacePropertyList(UserSession.getToken(), personId);
			Logger.debug(TAG, String.format("get face list end, "
					+ "size=[%s]",
					faceRet != null && faceRet.propertyList != null ? faceRet.propertyList.length : -1));
			ret = faceRet != null ? faceRet.propertyList : null;
		} else {
		    Logger.debug(TAG, "get face list failed, not inited.");
		}
		
		return ret;
	}
	
	/**
	 * 移除人脸识别
	 * 
     * @param personId 需要删除的人脸信息id
	 * @return 0 操作成功 -1 操作失败
	 */
	public static int removeFace(String personId) {
		// Remains -1 when init fails; otherwise holds FaceUnregister's result.
		int ret = -1;
		Logger.debug(TAG, String.format("remove face start, "
				+ "person=[%s]", personId));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			ret = LeCam.FaceUnregister(UserSession.getToken(), personId);
			Logger.debug(TAG, String.format("remove face end, "
					+ "result=[%s]",
					ret));
		} else {
		    Logger.debug(TAG, "remove face failed, not inited.");
		}
		
		return ret;
	}

	/**
	 * 更新人脸信息
	 * 
	 * @param personId 更新的人脸id
	 * @param personName 修改后的人脸名称
	 * @param groupName 人脸组名称
	 * @param frequentMode
	 * @param folderId 目录名称
	 * @return 0 操作成功 -1 操作失败
	 */
	public static int updateFace(String personId, String personName, String groupName,
			String frequentMode, String folderId) {
		int ret = -1;
		Logger.debug(TAG, String.format("update face start, "
				+ "person=[%s], id=[%s], name=[%s], status=[%s], record=[%s]",
				personId, personName, groupName, frequentMode, folderId));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			// Forwards the five strings in order after the token to FaceModify, the same SDK call
			// modifyFace uses with fewer fields.
			ret = LeCam.FaceModify(UserSession.getToken(), personId, personName,
					groupName, frequentMode, folderId);
			Logger.debug(TAG, String.format("update face end, "
					+ "result=[%s]",
					ret));
		} else {
		    Logger.debug(TAG, "update face failed, not inited.");
		}
		
		return ret;
	}

	/**
	 * 更新人脸信息中的头像
	 * 
     * @param personId 人脸Id
     * @param picUrl 人脸图片
	 * @return 0 操作成功 -1 操作失败
	 */
	public static int updateFacePicture(String personId, String picUrl) {
		int ret = -1;
		// Only the length of picUrl is logged, so picUrl must be non-null.
		Logger.debug(TAG, String.format("update face picture, "
				+ "person=[%s], picSize=[%s]",
				personId, picUrl.length()));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			ret = LeCam.FaceUpdatePic(UserSession.getToken(), personId, picUrl);
			Logger.debug(TAG, String.format("update face picture end, "
					+ "result=[%s]",
					ret));
		} else {
		    Logger.debug(TAG, "update face failed, not inited.");
		}
		
		return ret;
	}

	/**
	 * 获取当前LBS报警相关信息
	 *
     * @param srcId 相机序列号
     * @param correlationId 用户跟更新信息id
	 * @return 当前该相机下LBS报警信息列表
	 */	
	public static Ret_GetLBSStatusList[] getLbsStatusList(String srcId, String correlationId){
		Ret_GetLBSStatusList[] ret = null;
		
		Logger.debug(TAG, String.format("get LBS status list start, "
				+ "srcId=[%s], mac=[%s]", srcId, correlationId));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			// A null array from the SDK is returned as null and logged as size -1.
			ret = LeCam.GetLBSStatusList(UserSession.getToken(), srcId, correlationId);
			Logger.debug(TAG, String.format("get LBS status list end, "
					+ "size=[%s]",
					ret != null ? ret.length : -1));
		} else {
		    Logger.debug(TAG, "get LBS status list failed, not inited.");
		}
		
		return ret;
	}

	/**
	 * 更新LBS状态
	 *
     * @param srcId 相机序列号
     * @param lbsType lbs模式类型
	 * @param clientName 客户端名称
	 * @param lbsKey lbs key值
     * @return 0 操作成功 -1 操作失败 
	 */	
	public static int updateLbsStatus(String srcId, String lbsType, String clientName, String lbsKey){
		int ret = -1;
		
		Logger.debug(TAG, String.format("update LBS status start, "
				+ "srcId=[%s], mac=[%s], clientName=[%s], status=[%s]",
				srcId, lbsType, clientName, lbsKey));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			// The four strings go to UpdateLBSStatus in parameter order after the session token;
			// -1 is returned when init fails.
			ret = LeCam.UpdateLBSStatus(UserSession.getToken(), srcId, lbsType, clientName, lbsKey);
			Logger.debug(TAG, String.format("update LBS status end, "
					+ "result=[%s]",
					ret));
		} else {
		    Logger.debug(TAG, "update LBS status failed, not inited.");
		}
		
		return ret;
	}

	/**
	 * 启动/关闭某一LBS模式
	 *
     * @param srcId 相机序列号
     * @param lbsType lbs模式类型
     * @param clientName 客户端名称
     * @param lbsKey lbs key值
     * @param enableOperation 是否启动
	 * @return 操作结果，未初始化时返回 -1
	 */	
	public static int enableLbsStatus(String srcId, String lbsType,
			String clientName, String lbsKey, boolean enableOperation){
		int ret = -1;
		
		Logger.debug(TAG, String.format("enable LBS status start, "
				+ "srcId=[%s], mac=[%s], clientName=[%s], lbsType=[%s], "
				+ "enable=[%s]",
				srcId, lbsType, clientName, lbsKey, enableOperation));
		
		if (!inited) {
		    initLeCam();
		}

		if (inited) {
			// enableOperation is forwarded unchanged as the last argument.
			ret = LeCam.EnableLBSStatus(UserSession.getToken(), srcId, lbsType,
					clientName, lbsKey, enableOperation);
			Logger.debug(TAG, String.format("enable LBS status end, "
					+ "result=[%s]",
					ret));
		} else {
		    Logger.debug(TAG, "enable LBS status failed, not inited.");
		}
		
		return ret;
	}

	public static int updateRateStatus(String srcId) {
		
		if (!inited) {
		    initLeCam();
		}
		
		if (inited) {
			//lbsType 为常量
			int lbsType = 1;
			int ret = -1;
			
			Logger.debug(TAG, String.format("update rate status start, "
					+ "srcId=[%s]",
					srcId));
			
			ret = LeCam.UpdateRateStatus(UserSession.getToken(), srcId, lbsType);
			Logger.debug(TAG, String.format("update rate status end, "
					+ "result=[%s]",
					ret));
			
			return ret;
		}
		
		Logger.debug(TAG, "update rate status failed, not inited.");
		
		return -1;
	}

    /**
     * Calls GetProductKeyInfo with the app key, secret and client version even if init failed;
     * only whether a result came back is logged.
     */
    public static String getProductKeyInfo() {
        if (!inited) {
            initLeCam();
        }
        
        String result = null;
        
        Logger.debug(TAG, "get Product Key Info start");
        
        result = LeCam.GetProductKeyInfo(
        		AppConfig.appMode.getAppKey(), 
        		AppConfig.appMode.getSecret(),
        		AppConfig.appMode.getClientVersion());
        
        Logger.debug(TAG, String.format("get Product Key Info end, "
                + "success=[%s]",
                result != null));
        
        return result;
    }

    public static Ret_ShareDevice getPublicCameraList() {
        if (!inited) {
            initLeCam();
        }
        
        Ret_ShareDevice result;
        
        Logger.debug(TAG, "get public camera start");
        
        // Queried by app key alone with no session token; the log shows size 0 for a null result
        // or null list.
        result = LeCam.GetPublicShareDevices(
        		AppConfig.appMode.getAppKey());
        
        Logger.debug(TAG, String.format("get public camera end, "
                + "ret=[%s], size=[%s]",
                result != null ? result.ret : "null",
                result != null && result.shareDevices != null ? result.shareDevices.length 
                        : 0));
        
        return result;
    }
    
    public static Ret_GetActivityList getActivityList(String productKey, String accessToken) {
        if (!inited) {
            initLeCam();
        }

        Ret_GetActivityList result;

        Logger.debug(TAG, "get hemu purchase activity start");

        // Uses the caller's product key and access token, not UserSession's.
        result = LeCam.GetActivityList(productKey, accessToken);

        Logger.debug(TAG, String.format("get hemu purchase activity end, "
                +"ret=[%s]",
                result.ret));

        return result;
    }
    
    public static Ret_CourseInfo bindWiredCamera(String name, String keyword, String did) {
    	if (!inited) {
            initLeCam();
        }
    	// did is passed first to the SDK, ahead of name and keyword, together with the wired
    	// camera key from AppConfig.
    	Ret_CourseInfo retCourseInfo = LeCam.BindWiredCameraInfo(did,name, keyword,AppConfig.appMode.getWiredCameraKey());
    	   Logger.debug(TAG, "startAddC20TypeCamera bind result" + retCourseInfo);
		return  retCourseInfo;
    }
    
    public static Ret_GetRelayIPList getRelayIpList() {
    	if (!inited) {
    		initLeCam();
    	}
    	Logger.debug(TAG, "GetRelayIPList start");
    	String token = UserSession.getToken();
    	// The SDK is called only when a session token exists; an empty token returns null without
    	// a request.
    	if (!TextUtils.isEmpty(token)) {
    		// The two null arguments and -1 are forwarded as they stand.
    		Ret_GetRelayIPList relayIPLists = LeCam.GetRelayIPList(token, null, null, -1);
    		if (relayIPLists != null) {
    			Logger.debug(TAG, "GetRelayIPList return " + relayIPLists.ret);
    		}
    		else {
    			Logger.debug(TAG, "GetRelayIPList return null");
    		}
    		return relayIPLists;
    	}
    	else {
    		Logger.debug(TAG, "GetRelayIPList end, empty token");
    		return null;
    	}
    }
    
    public static Ret_CourseInfo addOrUpdateGroup(String userName,String id,String groupName,String members){
    	if (!inited) {
            initLeCam();
        }
    	// No session token is sent; userName identifies the account for the group request.
    	Ret_CourseInfo ret = LeCam.GroupAddOrUpdate(userName,id,groupName,members);
    	Logger.debug(TAG, "groupAddOrUpdate result " + ret.ret);
    	return ret;
    }
    
    public static Ret_CourseInfo getGroupList(String userName){
    	Ret_CourseInfo ret = null;
    	if (!inited) {
            initLeCam();
        }
    	// Returns the SDK result object unchanged after logging its ret.
    	ret = LeCam.GroupGetList(userName);
    	Logger.debug(TAG, String.format("get group list end, ret=[%s]", ret.ret));
    	return ret;
    }
    
    public static int deleteGroup(String userName, String id){
    	if (!inited) {
            initLeCam();
        }
    	// Returns GroupDelete's code unchanged.
    	int ret = LeCam.GroupDelete(userName, id);
    	Logger.debug(TAG, "groupDelete result" + ret);
    	return ret;
    }
    
    
    public static Ret_CourseInfo getIotGatewayDevList(String username, String productKey){
    	if (!inited) {
            initLeCam();
        }
    	// Forwards username and productKey in order and returns the result object.
    	Ret_CourseInfo iotGatewayDevList = LeCam.IOTGatewayDevList(username,productKey);
    	Logger.debug(TAG, "iotGatewayDevList result" + iotGatewayDevList.ret);
    	return iotGatewayDevList;
    }
    
    public static int deleteIotGatewayDev(String userName, String netColibriId){
    	if (!inited) {
            initLeCam();
        }
    	// Returns IOTGatewayDevDel's code unchanged.
    	int ret = LeCam.IOTGatewayDevDel(userName, netColibriId);
    	Logger.debug(TAG, "iotGatewayDeviceDelete result" + ret);
		return ret;
    }
    
    public static Ret_CourseInfo getIotSmartDevList(String netCollibri,String username,String productKey){
    	if (!inited) {
            initLeCam();
        }
    	// netCollibri comes first, then username and productKey, matching the SDK argument order.
    	Ret_CourseInfo iotSmartDevList = LeCam.IOTSmartDevList(netCollibri,username,productKey);
    	Logger.debug(TAG, "iotSmartDevList result" + iotSmartDevList.ret);
    	return iotSmartDevList;
    }
    
    public static Ret_CourseInfo addIotSmartDev(String netCollibri,String username,String fcoll_thing_name){
    	if (!inited) {
            initLeCam();
        }
    	// Forwards the three strings in parameter order and returns the result object.
    	Ret_CourseInfo iotSmartDevAdd = LeCam.IOTSmartDevADD(netCollibri, username, fcoll_thing_name);
    	Logger.debug(TAG, "iotSmartDeviceAdd result" + iotSmartDevAdd.ret);
    	return iotSmartDevAdd;
    }
    
    public static int deleteIotSmartDev(String coll_thing_name, String userName){
    	if (!inited) {
            initLeCam();
        }
    	// coll_thing_name is passed before userName, matching this method's parameter order.
    	int ret = LeCam.IOTSmartDevDel(coll_thing_name, userName);
    	Logger.debug(TAG, "iotSmartDeviceDelete result" + ret);
		return ret;
    }
    
    public static synchronized ArrayList<Scene> getSceneInfoList() {
        Logger.debug(TAG, "getSceneInfoList enter");
          
        if (!inited) {
            initLeCam();
        }
        
        String resultData = null;
        Ret_CourseInfo result = null;
        
        if (inited) {
            // Timeout raised to 60 for this list request, as for GetDeviceList.
            LeCam.SetCurlTimeout(60);
            
            result = LeCam.SceneDeviceList(UserSession.getToken(), 
                    UserSession.email,
                    getDeviceTypeIds(),
                    getServiceTypeIds());
            
            // Null for a null result, a nonzero ret, or empty sData; otherwise sData is handed to
            // Scene.parseList.
            if (result == null || result.ret != 0) {
                Logger.debug(TAG, String.format("getSceneInfoList return, "
                        + "result.ret=[%s]",
                        result != null ? 
                                result.ret : "unknown"));
                return null;
            }
            
            resultData = result.sData;
            if (TextUtils.isEmpty(resultData)) {
                Logger.debug(TAG, "get scene list return success but list is empty");
                return null;
            }
            
            ArrayList<Scene> sceneList = Scene.parseList(resultData);
            return sceneList;
        } else {
            Logger.debug(TAG, "LeCam have not been init");
        }
        
        return null;
    }
    
    public static int saveSceneSetting(String srcId, int[] changedFields,
            Profile profile) {
        if (!inited) {
            initLeCam();
        }
        
        // Returns 1 when init fails, as saveSetting does.
        if (!inited) {
            Logger.error(TAG, "LeCam have not been init");
            return 1;
        }
        
        // Parameter order here is srcId, changedFields, profile, unlike saveSetting which takes
        // profile before changedFields.
        int result = Setting.SceneSaveSettingByPahts(srcId,
                UserSession.getToken(),
                changedFields,
                profile);
        
        Logger.info(TAG, "SceneSaveSettingByPaths result : " + result);
        return result;
    }
    
    public static Ret_CourseInfo getSceneDeviceListH5(String userToken) {
    	if (!inited) {
            initLeCam();
        }
    	// Sends both the session token and the caller's userToken.
    	Ret_CourseInfo sceneDeviceListH5 = LeCam.SceneDeviceListH5(UserSession.getToken(), userToken);
    	Logger.debug(TAG, "sceneDeviceListH5 result" + sceneDeviceListH5.ret);
    	return sceneDeviceListH5;
    }
    
}
