/*
 * Initialises the shared UPNS client and, on success, starts push registration through XGP or GCM
 * depending on AppConfig.useXgp. Progress is kept in UPNSManager.registerState. The work runs only
 * when the state is 0; it sets 1 while Init runs, then 2 on success or back to 0 on failure. The
 * task returns null and has no callback.
 */
package com.arcsoft.privarex.upns;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.upns.UPNS;

final class UpnsInitTask extends BackgroundTask {
    private static final String TAG = "UPNSManager";

    final Context context;
    final String token;
    final String accountId;
    final boolean sandbox;
    final String fallbackToken;

    UpnsInitTask(Context context, String token, String accountId, boolean sandbox, String fallbackToken) {
        super();
        this.context = context;
        this.token = token;
        this.accountId = accountId;
        this.sandbox = sandbox;
        this.fallbackToken = fallbackToken;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return initUpns((Void[]) params);
    }

    protected Void initUpns(Void... params){
        // PeerManager.init runs before the state check, so it happens even when UPNS init is
        // skipped.
        final Context context = this.context.getApplicationContext();
        PeerManager.init(context);
        Logger.info(TAG, "upns init start");
        // Any non-zero state, for example 2 after an earlier success, skips init and only logs a
        // warning.
        if (UPNSManager.registerState != 0) {
            Logger.warn(TAG, "init failed, invalid status: " + UPNSManager.registerState);
        } else {
            UPNSManager.registerState = 1;
            // An existing client is reused rather than replaced.
            if (UPNSManager.upns == null) {
                UPNSManager.upns = new UPNS();
            }
            // Example: token "" gives primary false and pushToken = fallbackToken; a non-empty
            // token is used as it is, with primary true. Both the flag and the chosen token go to
            // Init.
            boolean primary = !TextUtils.isEmpty(token);
            String pushToken = primary ? token : fallbackToken;
            int initRes = UPNSManager.upns.Init(StoragePaths.getCloudIniPath(),
                    StoragePaths.getDefaultCaCertPath(),
                    AppConfig.appMode.getAppKey(),
                    AppConfig.appMode.getSecret(),
                    accountId, sandbox, pushToken, primary, InstallationId.getDeviceId(context), InstallationId.getDeviceId(context), false);
            Logger.info(TAG, "upns init result: " + initRes);
            // In either branch, fallbackToken is passed on to the registration thread.
            if (initRes == 0) {
                UPNSManager.registerState = 2;
                if (AppConfig.useXgp){
                    Logger.info(TAG, "start XGP register..");
                    UPNSManager.startThreadToRegisterXgp(context, accountId, fallbackToken);
                }else {
	                Logger.info(TAG, "start GCM register..");
                    UPNSManager.startThreadToRegister(context, accountId, fallbackToken);
                }
            } else {
                UPNSManager.registerState = 0;
            }
        }
        return null;
    }
}
