/*
 * Handles the answer to a client update check for the cameras in parent.srcIds: it rebuilds the
 * owner's eventRecords with one record per camera, all with the same forced or optional type, then
 * checks the first record's version against the installed app and, when it qualifies, broadcasts
 * the offer, stores it under GeneralInfo and, if the upgrade is forced, starts the update.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;

import com.arcsoft.privarex.tasks.CheckClientUpdateCallback;
import com.arcsoft.privarex.tasks.UpdateHelper;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.CheckClientRet;

/**
 * Turns per-camera client update results into event records and announces the first record's
 * version when it is newer.
 */
class CheckCompatibilityCallback$ClientUpdateCallback implements CheckClientUpdateCallback {
    final CheckCompatibilityCallback parent;
    /**
     * Applied to every record of one result, and passed on in the broadcast and to startUpdate.
     */
    final boolean forceUpgrade2;

    CheckCompatibilityCallback$ClientUpdateCallback(CheckCompatibilityCallback parent, boolean forceUpgrade2) {
        this.parent = parent;
        this.forceUpgrade2 = forceUpgrade2;
    }

    @Override
    public void onResult(CheckClientRet[] result) {
        // An empty result leaves the earlier event records in place, because the clear below is
        // never reached.
        if (result == null || result.length == 0)
            return;
        parent.owner.eventRecords.clear();
        // This loop indexes result by srcIds position, so result must have at least as many
        // entries as srcIds or it throws.
        for (int i = 0; i < parent.srcIds.length; i++) {
            // Result entries beyond srcIds.length are ignored, and EventRecord does not keep the
            // owner passed to it.
            EventRecord item = new EventRecord(parent.owner);
            item.srcId = parent.srcIds[i];
            // Type 2 marks a forced upgrade and type 1 an optional one.
            item.type = forceUpgrade2 ? 2 : 1;
            item.version = result[i].sVersion;
            item.url = result[i].sUrl;
            item.urlType = result[i].iUrlType;
            item.checksum = result[i].sChecksum;
            parent.owner.eventRecords.add(item);
        }
        // Always true once the loop has run for at least one srcId; with no srcIds the list stays
        // empty after the clear and nothing is announced.
        if (parent.owner.eventRecords.size() > 0) {
            // Only the first record is compared with the installed version and then broadcast and
            // saved.
            EventRecord latest = parent.owner.eventRecords.get(0);
            // Both tests must pass: isVersionNotNewer on the installed and offered versions must
            // return true, and the two strings must differ, so an offer of the very version
            // installed never broadcasts.
            if (parent.owner.isVersionNotNewer(parent.owner.getAppVersion(), latest.version)
                    && !latest.version.equals(parent.owner.getAppVersion())) {
                Intent intent = new Intent("com.talmera.aws.ClientAvailable");
                intent.putExtra("com.talmera.aws.ClientNewVersion", latest.version);
                intent.putExtra("com.talmera.aws.ClientUrl", latest.url);
                intent.putExtra("com.talmera.aws.ClientUrlType", latest.urlType);
                intent.putExtra("com.talmera.aws.ForceUpdateApp", forceUpgrade2);
                intent.putExtra("com.talmera.aws.ClientChecksum", latest.checksum);
                // The broadcast goes out before the preferences are written, and the forced flag
                // travels only in the intent; it is not among the stored values.
                parent.owner.activity.sendBroadcast(intent);
                // The offer is saved to preferences so it persists after this callback, and the
                // update prompt is shown only when the upgrade is forced.
                PreferenceStore.open(parent.owner.activity, "GeneralInfo")
                        .putString("com.talmera.aws.ClientNewVersion", latest.version)
                        .putString("com.talmera.aws.ClientUrl", latest.url)
                        .putString("com.talmera.aws.ClientChecksum", latest.checksum)
                        .putInt("com.talmera.aws.ClientUrlType", latest.urlType)
                        .commit();
                if (forceUpgrade2) {
                    UpdateHelper.startUpdate(parent.owner.getActivity(), latest.version,
                            latest.url, latest.urlType, latest.checksum, forceUpgrade2);
                }
            }
        }
    }
}
