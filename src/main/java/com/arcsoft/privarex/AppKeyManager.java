/*
 * Loads per-service share credentials from a raw config resource when constructed, and records in
 * the global AppConfig flags which share services are available. For each of the five sections
 * weixin, qq, douban, weibo and twitter, a present section stores a ShareContext built from its
 * APP_ID, APP_KEY and APP_SECRET and turns its flag on, while an absent one turns its flag off.
 * This code only ever sets shareEnabled to true, so with no sections it keeps its earlier value.
 * get returns the stored context, or null for an absent section or after clear.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.talmera.aws.R;
import com.arcsoft.privarex.utils.RawConfigReader;
import com.arcsoft.share.action.config.DefaultShareContext;
import com.arcsoft.share.action.ShareContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppKeyManager {
	
	/**
	 * Keyed by config section name; filled only during construction by loadAppKeys.
	 */
	private Map<String, ShareContext> keyMap = new HashMap<String, ShareContext>();
	
	public AppKeyManager(Context context) {
		loadAppKeys(context);
	}
	
	private void loadAppKeys(Context context){
		// The whole resource is parsed once here, and the same reader then serves every
		// createAppKey call below.
		RawConfigReader reader = new RawConfigReader(context, R.raw.appkey);
		Map<String, Map<String, String>> maps = reader.getSections();
		
		Set<String> keys = maps.keySet();
		for (String key : keys) {
			Logger.debug("AppkeyParser", "key = " + key);
		}
		
		// Both WeChat flags follow the single weixin section, so chat and timeline sharing are
		// always on or off together.
		if(maps.containsKey("weixin")){
			keyMap.put("weixin", createAppKey(reader, "weixin"));
			AppConfig.weixinShareEnabled = true;
			AppConfig.weixinTimelineShareEnabled  = true;
			
			AppConfig.shareEnabled = true;
		}else {
			AppConfig.weixinShareEnabled = false;
			AppConfig.weixinTimelineShareEnabled  = false;
		}
		
		if(maps.containsKey("qq")){
			keyMap.put("qq", createAppKey(reader, "qq"));
			AppConfig.qqShareEnabled = true;
			
			AppConfig.shareEnabled = true;
		}else {
			AppConfig.qqShareEnabled = false;
		}
		
		if(maps.containsKey("douban")){
			keyMap.put("douban", createAppKey(reader, "douban"));
			AppConfig.doubanShareEnabled = true;
			
			AppConfig.shareEnabled = true;
		}else {
			AppConfig.doubanShareEnabled = false;
		}
		
		if(maps.containsKey("weibo")){
			keyMap.put("weibo", createAppKey(reader, "weibo"));
			AppConfig.weiboShareEnabled = true;
			
			AppConfig.shareEnabled = true;
		}else {
			AppConfig.weiboShareEnabled = false;
		}
		
		if(maps.containsKey("twitter")){
			keyMap.put("twitter", createAppKey(reader, "twitter"));
			AppConfig.twitterShareEnabled = true;
			
			AppConfig.shareEnabled = true;
		}else {
			AppConfig.twitterShareEnabled = false;
		}
	}

	private String readValue(RawConfigReader reader, String section, String key) {
		String value = null;
		if (reader != null) {
			value = reader.getValue(section, key);
		}

		return value;
	}
	
	/**
	 * Arguments go to ShareContext in the order id, key, secret; a key missing from the section
	 * gives whatever reader.getValue returns for it.
	 */
	private ShareContext createAppKey(RawConfigReader reader, String section) {
		ShareContext context = null;
		if (reader != null) {
			context = new ShareContext(readValue(reader, section, "APP_ID"),
					readValue(reader, section, "APP_KEY"),
					readValue(reader, section, "APP_SECRET"));
		} else {
			context = new DefaultShareContext();
		}

		return context;
	}
	
	public void clear(){
		keyMap.clear();
	}
	
	/**
	 * Returns null for a section that was not in the config, and for every section once clear has
	 * run.
	 */
	public ShareContext get(String section){
		return keyMap.get(section);
	}
}
