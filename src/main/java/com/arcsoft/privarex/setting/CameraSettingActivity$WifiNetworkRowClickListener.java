/*
 * Tap handler for the Wi-Fi row. A busy row stops at the failure message. A camera whose source id
 * supports Wi-Fi change and is not third-party goes to ChangeWifiActivity, as does an online or
 * reachable camera in one app mode. When setup-based change is enabled and the SDK type is 3, a
 * setup activity chosen by app mode is started with the stored login values. In every other case
 * the activity's own dialog is shown.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.utils.PreferenceStore;

/**
 * Chooses how to change the camera's Wi-Fi: a dedicated screen, the add-camera setup flow, or a
 * dialog.
 */
class CameraSettingActivity$WifiNetworkRowClickListener implements View.OnClickListener {
    final CameraSettingActivity activity;

    CameraSettingActivity$WifiNetworkRowClickListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Logged before the busy check, so refused taps are counted too.
        IPCamApplication.getTracker().logEvent("1_Settings_EnterChangeWiFi");
        if(this.activity.wifiNetworkItem.isSelected()) {
            this.activity.showOperationFailed();
            return;
        }
        // Third-party cameras never use the dedicated screen, even when the id supports Wi-Fi
        // change.
        boolean bNewDevice = DeviceUtils.isSupportChangeWifi(this.activity.cameraInfo.getSrcId()) && !this.activity.cameraInfo.isThirdParty();
        // A HemuPro camera that is online or reachable also gets the dedicated screen.
        if(bNewDevice || (AppConfig.appMode == AppMode.HemuPro && this.activity.cameraInfo.isOnlineOrReachable())) {
            // Only the source id is passed, and the screen is started with request code 0.
            Intent i = new Intent(this.activity, ChangeWifiActivity.class);
            i.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
            this.activity.startActivityForResult(i, 0);
            return;
        }
        // Otherwise the camera goes through the add-camera setup again
        if (AppConfig.changeWifiBySetup && AppConfig.appMode.getSdkType() == 3) {
            // Branch order matters here. The first test covers the choose-type flag and two app
            // modes, so a third-party camera in those modes still gets the choose-type screen.
            Intent intent = new Intent();
            // If Class.forName fails, the error is only logged and the intent is started with no
            // target class.
            if (AppConfig.useChooseCameraType || AppConfig.appMode == AppMode.IPCInternational || AppConfig.appMode == AppMode.PrivarexAli) {
            	try {
    				// The class is looked up by name at run time, so a build that lacks it reaches
    				// the catch below instead of failing to compile.
    				intent.setClass(activity.getApplicationContext(), Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
            	} catch (ClassNotFoundException e) {
            		Logger.debug("CameraSettingActivity", "Not found AddCameraActivity class");
            	}
            } else {
            	if(AppConfig.appMode == AppMode.HemuPro) {
                	try {
                		// This branch passes the activity itself as the package context, while the
                		// other lookups use the application context.
                		intent.setClass(activity, Class.forName("com.privarex.hemu_pro.discovery.AddCameraActivity"));
                	} catch (ClassNotFoundException e) {
                		Logger.debug("CameraSettingActivity", "Not found AddCameraActivity class");
                	}
                }else if(AppConfig.appMode == AppMode.PuJiangHuaShu){
                	try {
                		intent.setClass(activity.getApplicationContext(), 
                				Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
                	} catch (ClassNotFoundException e) {
                		Logger.debug("CameraSettingActivity", "Not found AddCameraActivity class");
                	}
                }else if(activity.cameraInfo.isThirdParty()){
                	try {
                		intent.setClass(activity.getApplicationContext(), 
                				Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                	} catch (ClassNotFoundException e) {
                		Logger.debug("CameraSettingActivity", "Not found AddCameraActivity class");
                	}
                }else {
                	// The default setup screen is named by class literal, so it cannot fail to
                	// resolve.
                	intent.setClass(activity, DeviceSetupActivity.class);
                }
            }

            // Stored login values are passed to the setup flow, each defaulting to an empty string
            // when not stored.
            PreferenceStore store = PreferenceStore.open(activity.getApplicationContext(), "GeneralInfo");
            // The values are read from the GeneralInfo store on each tap, so a login that changed
            // since the screen opened is picked up.
            String username = store.getString("com.talmera.aws.username", "");
            String unifiedId = store.getString("com.talmera.aws.unifiedID", "");
            String password = store.getString("com.talmera.aws.password", "");
            String cloudToken = store.getString("com.talmera.aws.cloudtoken", "");
            intent.putExtra("com.talmera.aws.username", username);
            intent.putExtra("com.talmera.aws.password", password);
            intent.putExtra("com.talmera.aws.src", this.activity.cameraInfo.getSrcId());
            intent.putExtra("com.talmera.aws.cloudtoken", cloudToken);
            intent.putExtra("com.talmera.aws.unifiedID", unifiedId);
            // Tells the setup flow it is not adding a new camera.
            intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", false);
            intent.putExtra("com.talmera.aws.AddHeMuCameraType", this.activity.cameraInfo.getCameraTypeCode());
            // This uses request code 0, the same as the dedicated-screen route.
            this.activity.startActivityForResult(intent, 0);
            return;
        }

        // Used when neither the dedicated screen nor the setup flow applies.
        this.activity.showChangeWifiDialog();
    }
}
