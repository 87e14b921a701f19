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
class SearchDeviceActivity$23$1 extends BackgroundTask
{
	final DeviceItem device;
	final SearchDeviceActivity$23 listener;

	SearchDeviceActivity$23$1(SearchDeviceActivity$23 paramAnonymous, DeviceItem paramDeviceItem)
	{
		this.listener = paramAnonymous;
		this.device = paramDeviceItem;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfObject)
	{
		return fetchDeviceInfo((Void[]) paramArrayOfObject);
	}

	@Override
	protected void onPostExecute(Object paramObject)
	{
		reportTimezoneIfMissing((String) paramObject);
	}

	protected String fetchDeviceInfo(Void... paramArrayOfVoid)
	{
		return DeviceConfigurator.fetchTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005);
	}

	protected void reportTimezoneIfMissing(String paramString)
	{
		// Null and empty both count as missing, so an empty reply also triggers the write.
		if (TextUtils.isEmpty(paramString))
		{
			DeviceConfigurator localDeviceConfigurator = new DeviceConfigurator(this.listener.activity);
			TimeZone localTimeZone = TimeZone.getDefault();
			// Offset is in milliseconds, so dividing by 1000 gives seconds; for UTC+8 the value is
			// 28800000 ms, which becomes "offset 28800".
			String str = localTimeZone.getID() + " " + TimeZoneUtils.getDisplayName(localTimeZone) + " offset " + localTimeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
			localDeviceConfigurator.setTimeZone(this.device.getDeviceId(), this.device.cloudContent, 9005, str);
		}
	}
}
