/*
 * Runs for the tapped device. doInBackground asks DeviceConfigurator for the device's time zone
 * over port 9005, and onPostExecute passes that string on. When the reply is null or empty, a
 * description built from the phone's default zone is written back with setTimeZone; a non-empty
 * reply leaves the device unchanged.
 */
package com.arcsoft.privarex.discovery;

import android.text.TextUtils;

import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.TimeZoneUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Background task that reads the device's time zone over port 9005 and, if none comes back, pushes
 * the phone's current zone to it.
 */
class SearchDeviceActivity$DeviceListItemClickListener$TappedDeviceTimeZoneTask extends BackgroundTask
{
	final DeviceItem device;
	final SearchDeviceActivity$DeviceListItemClickListener listener;

	SearchDeviceActivity$DeviceListItemClickListener$TappedDeviceTimeZoneTask(SearchDeviceActivity$DeviceListItemClickListener listener, DeviceItem device)
	{
		this.listener = listener;
		this.device = device;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The caller executes with a null array, so params is null here and the cast still
		// succeeds; fetchDeviceInfo never reads it.
		return fetchDeviceInfo((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		reportTimezoneIfMissing((String) result);
	}

	protected String fetchDeviceInfo(Void... params)
	{
		return DeviceConfigurator.fetchTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005);
	}

	protected void reportTimezoneIfMissing(String currentZone)
	{
		// Null and empty both count as missing, so an empty reply also triggers the write.
		if (TextUtils.isEmpty(currentZone))
		{
			// A new configurator bound to the activity is made for each write.
			DeviceConfigurator configurator = new DeviceConfigurator(this.listener.activity);
			TimeZone zone = TimeZone.getDefault();
			// Offset is in milliseconds, so dividing by 1000 gives seconds; for UTC+8 the value is
			// 28800000 ms, which becomes "offset 28800".
			String description = zone.getID() + " " + TimeZoneUtils.getDisplayName(zone) + " offset " + zone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
			configurator.setTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005, description);
		}
	}
}
