/*
 * Shows a store page in the EulaActivity screen. The address comes from the "buy_url" intent extra
 * and is returned by getUrl, and getLogoText supplies the store title.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.talmera.aws.R;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

public class BuyCamraWebViewActivity extends EulaActivity
{
	private String buyUrl;
	
	@SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Read before super.onCreate, so buyUrl is already set when the base class's setup runs.
		buyUrl = getIntent().getStringExtra("buy_url");
		
		// Non-phone devices get sensor landscape and phones portrait, set before the base
		// onCreate.
		if (!DeviceUtils.isPhone(getApplicationContext()))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public String getUrl()
	{
		return buyUrl;
	}
	
	@Override
	public String getLogoText()
	{
		return IPCamApplication.getAppContext().getString(
		        R.string.simplicam_store);
	}
}
