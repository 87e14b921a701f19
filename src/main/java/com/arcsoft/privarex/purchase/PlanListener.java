package com.arcsoft.privarex.purchase;

import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/**
 * The listener that will called out after load purchase info.
 */
public interface PlanListener {
	/**
	 * Either list may be null if its load failed, and both are null if a camera step fails.
	 */
	public void onLoaded(List<ServiceInfo> serviceList,
                         List<ServicePurInfo> allPrivarexPurInfoList);
}
