/*
 * Turns client version results into update entries and acts on the first one. It rebuilds the
 * page's eventList by pairing each name with the result at the same index. Then it compares the
 * first entry's version with the running app. When that version is strictly newer, it broadcasts
 * the update details and saves them in the GeneralInfo preferences. When force is set, it also
 * starts the update at once.
 */
package com.arcsoft.privarex;

import android.content.Intent;

import com.arcsoft.privarex.tasks.CheckClientUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.CheckClientRet;

class ClientVersionCheckCallback implements CheckClientUpdateCallback {
	final CompatibilityCheckCallback outer;
	/**
	 * The force flag decided by CompatibilityCheckCallback; it sets forceUpdate to 2 instead of 1
	 * and turns on the automatic update.
	 */
	final boolean force;
	
	ClientVersionCheckCallback(CompatibilityCheckCallback outer, boolean force) {
		this.outer = outer;
		this.force = force;
	}

	@Override
	public void onResult(CheckClientRet[] rets) {
		// A null or empty result leaves eventList untouched.
		if (rets != null && rets.length != 0) {
			// The list is cleared first so entries from an earlier check do not pile up.
			this.outer.page.eventList.clear();
			for (int i=0; i<outer.names.length; i++) {
				ClientUpdateInfo info = new ClientUpdateInfo(outer.page);
				info.versionName = outer.names[i];
				info.forceUpdate = (force ? 2 : 1);
				info.version = rets[i].sVersion;
				info.url = rets[i].sUrl;
				info.urlType = rets[i].iUrlType;
				info.checksum = rets[i].sChecksum;
				outer.page.eventList.add(info);
			}

			if (outer.page.eventList.size() > 0) {
				ClientUpdateInfo info = outer.page.eventList.get(0);
				// isVersionAtMost plus the inequality check means strictly newer. For example,
				// with the app at 1.2, a result of 1.3 triggers the steps below, while a result of
				// 1.2 does nothing.
				if (outer.page.isVersionAtMost(outer.page.getAppVersion(), info.version)
						&& !info.version.equals(outer.page.getAppVersion())) {
					Intent intent = new Intent("com.talmera.aws.ClientAvailable");
					intent.putExtra("com.talmera.aws.ClientNewVersion", info.version);
					intent.putExtra("com.talmera.aws.ClientUrl", info.url);
					intent.putExtra("com.talmera.aws.ClientUrlType", info.urlType);
					intent.putExtra("com.talmera.aws.ForceUpdateApp", force);
					intent.putExtra("com.talmera.aws.ClientChecksum", info.checksum);
					// The broadcast goes out before the preferences are saved.
					outer.page.activity.sendBroadcast(intent);

					// Every put is chained on one store and written with a single commit.
					PreferenceStore.open(outer.page.activity,
							"GeneralInfo")
						.putString(
								"com.talmera.aws.ClientNewVersion",
								info.version)
						.putString("com.talmera.aws.ClientUrl", info.url)
						.putString("com.talmera.aws.ClientChecksum", info.checksum)
						.putInt("com.talmera.aws.ClientUrlType", info.urlType)
						.commit();

					if (force) {
						UpdateHelper.startUpdate(
								outer.page.getActivity(),
								info.version,
								info.url,
								info.urlType,
								info.checksum,
								force);
					}
				}
			}
		}
	}
}
