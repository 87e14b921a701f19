package com.arcsoft.privarex.push;

import java.util.Map;

/**
 * Receives push notifications as a flat key/value map built by XgPushHelper.
 */
public interface PushCallback {
	
	/**
	 * 收到通知
	 * 
	 * @param msg 通知内容，包括 
	 * <p>msg:		com.arcsoft.privarex.xgpushsdk.msg
	 * <p>title:	com.arcsoft.privarex.xgpushsdk.title
	 * <p>time:		com.arcsoft.privarex.xgpushsdk.date
	 * <p>guid:		com.arcsoft.privarex.xgpushsdk.unifiedid
	 * <p>deviceid:	com.arcsoft.privarex.xgpushsdk.deviceid
	 */
	public void onMessage(Map<String, String> msg);

}
