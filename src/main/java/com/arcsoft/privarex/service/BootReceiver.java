/*
 * Starts LinkService with the rebootdevice extra set and lets WidgetProvider restart itself once
 * the device finishes booting. The package added and removed actions are matched but do no work.
 */
package com.arcsoft.privarex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.arcsoft.privarex.widget2.WidgetProvider;
import com.arcsoft.homelink.LinkService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			try{
				Log.i("BootReceiver", "boot completed, start service");
				Intent service = new Intent(context, LinkService.class);
				service.putExtra("rebootdevice", true);
				context.startService(service);
				
				WidgetProvider.restartIfNeeded(context);
			}
			catch(Exception e)
			{
				// A failure is only printed, so a start error never escapes onReceive.
				e.printStackTrace();
			}
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
		}
		else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
		{
		}
	}
}
