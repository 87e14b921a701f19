/*
 * Performs one cloud login as a background task and hands the result code and a filled
 * CoreAccountInfo to a LoginCloudCallback. It logs in either by presenting an existing access
 * token or by account name and password. The account object is made in onPreExecute, filled in
 * doInBackground and passed on in onPostExecute together with the task itself. A listener can
 * therefore tell whether the answer belongs to the login it is still waiting for. Analytics
 * records one step when the login starts and another when it ends.
 */
package com.arcsoft.privarex.account;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.CameraAction;
import com.arcsoft.privarex.analytics.EventTracker;
import com.arcsoft.privarex.analytics.SetupStep;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class LoginCloudTask extends BackgroundTask<String, Void, Integer> {
    private LoginCloudCallback callback;
    /**
     * Created in onPreExecute; when the password login is skipped it reaches the callback with no
     * fields set.
     */
    private CoreCloudDef.CoreAccountInfo accountInfo;

    public LoginCloudTask(LoginCloudCallback callback) {
        this.callback = callback;
    }
    
	protected void onPreExecute() {
    	// Must run before doInBackground, which writes into this object without checking for null.
    	accountInfo = new CoreCloudDef.CoreAccountInfo();
    	
    	EventTracker.track(CameraAction.CloudLogin, SetupStep.Step2);
    }

    /**
     * args must hold four strings in this order: account, password, "true" or "false" for whether
     * account is a unified id, and access token; a non-empty token selects the token path and the
     * password is then unused.
     */
    protected Integer doInBackground(String... args) {
        String account = args[0];
        String password = args[1];
        boolean isUnifiedId = Boolean.parseBoolean(args[2]);
        String accessToken = args[3];
        // Stays -1 when no login call is made.
        int resultCode = -1;
        if (!TextUtils.isEmpty(accessToken)) {
            CoreCloudDef.CoreAccessTokenResultParam result = new CoreCloudDef.CoreAccessTokenResultParam();
            Logger.debug("LoginCloudTask",
                    String.format("LoginCloud with token, account=[%s]", account));
            CoreCloudAPI.getInstance().setAccessToken(accessToken);
            resultCode = CoreCloudAPI.getInstance().accessToken(DeviceIdUtils.getClientId(),
                    InstallationId.getDeviceId(IPCamApplication.getAppContext()), result);
            Logger.debug("LoginCloudTask",
                    String.format("LoginCloud with token, ret=[%s]", resultCode));
            accountInfo.szEmail = result.szEmail;
            accountInfo.szProductID = String.valueOf(result.ulProductID);
            // szToken comes from the argument, not from the SDK result.
            accountInfo.szToken = accessToken;
            accountInfo.szUserName = result.szUserName;
            accountInfo.szUnifiedId = result.szUnifiedId;
            accountInfo.ulUserID = result.ulUserID;
            accountInfo.nSubscribe = result.nSubscribe;
            accountInfo.szMobile = result.szMobile;
            accountInfo.ulVipnum = result.ulVipnum;
            accountInfo.szAndmuToken = result.szAndmuToken;
            accountInfo.ulPersonTag = result.ulPersonTag;
        } else {
            CoreCloudDef.CoreLoginParam param = new CoreCloudDef.CoreLoginParam();
            if (isUnifiedId) {
                param.szUnifiedId = account;
            } else {
                param.szEmail = account;
            }
            param.szPassword = password;
            Logger.debug("LoginCloudTask", String.format("LoginCloud, account=[%s]", account));
            // In the HemuPro app mode no password login is made, so the callback gets -1.
            if(AppConfig.appMode != AppMode.HemuPro) {
            	resultCode = CoreCloudAPI.getInstance().login(param, accountInfo);
            }
            Logger.debug("LoginCloudTask", String.format("LoginCloud, ret=[%s]", resultCode));
        }
        Logger.debug("LoginCloudTask", "login ret = "+resultCode+", isTokenEmpty = "+TextUtils.isEmpty(accountInfo.szToken));
        return resultCode;
    }

    protected void onPostExecute(Integer result) {
    	EventTracker.track(CameraAction.CloudLogin, SetupStep.Step3);
    	
        if (callback != null) {
            // Passing this lets the listener ignore a task it no longer tracks.
            callback.onLoginResult(this, result, accountInfo);
        }
    }
}
