/*
 * Receives two app-defined network broadcasts and decides whether the setup activity should rescan
 * Wi-Fi. NetworkStateChanged carries a current-state flag that is checked first, while
 * NetworkConnectedChanged has no flag and only checks for Wi-Fi. Both paths call scanWifi(false)
 * only when NetworkChecker reports Wi-Fi connected, so a rescan needs a connection and Wi-Fi.
 */
package com.arcsoft.privarex.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.callback.NetworkChecker;

/**
 * Listens for the app's network broadcasts and rescans Wi-Fi only when Wi-Fi is connected; mobile
 * or lost connections are only logged.
 */
class SetUpActivity$NetworkStateReceiver extends BroadcastReceiver
{
	final SetUpActivity setupActivity;

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// An intent with a null or empty action is ignored.
		if (!TextUtils.isEmpty(action))
		{
			if (action.equals("com.talmera.aws.NetworkStateChanged"))
			{
				// A missing extra is read as connected.
				boolean connected = intent.getBooleanExtra("com.talmera.aws.NetworkCurrentState", true);
				if (connected)
				{
					// A connected state on a network other than Wi-Fi is logged as 3g and no scan
					// runs.
					if (NetworkChecker.isWifiConnected(this.setupActivity.activity))
					{
						Logger.info("SetUpHorizontalPage", "com.talmera.aws.NetworkCurrentState connected");
						this.setupActivity.scanWifi(false);
						return;
					}
					Logger.info("SetUpHorizontalPage", "com.talmera.aws.NetworkCurrentState connected 3g");
					return;
				}
				Logger.info("SetUpHorizontalPage", "com.talmera.aws.NetworkCurrentState inconnected");
				return;
			}
			if (action.equals("com.talmera.aws.NetworkConnectedChanged"))
			{
				if (NetworkChecker.isWifiConnected(this.setupActivity.activity))
				{
					Logger.info("SetUpHorizontalPage", "com.talmera.aws.NetworkConnectedChanged wifi");
					this.setupActivity.scanWifi(false);
					return;
				}
				Logger.info("SetUpHorizontalPage", "com.talmera.aws.NetworkConnectedChanged 3g");
			}
		}
	}

	SetUpActivity$NetworkStateReceiver(SetUpActivity setupActivity)
	{
		this.setupActivity = setupActivity;
	}
}
