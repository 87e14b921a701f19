/*
 * Shows one camera's details screen (name, thumbnail, Wi-Fi network, firmware and app versions,
 * hardware ID and MAC address) and lets the user rename the camera or start a firmware update.
 * onCreate finds the camera from the source-id intent extra, registers listeners on the camera and
 * on PeerManager, builds the views and then loads the device profile in the background. A rename
 * goes from the name editor through onActivityResult into sendDeviceCommand, which uses either the
 * purchase API or XMPP; the listener that receives the reply applies the pending deviceName and
 * broadcasts it. The name row is enabled only while the peer is connected and a profile is loaded,
 * and refreshUpdateState recomputes this after setup, after a profile load and after connection
 * events.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.Profile;

public class CameraDetailsActivity extends ForegroundAwareActivity {
    private static final String TAG = CameraDetailsActivity.class.getSimpleName();

    TextView cameraNameText;
    /**
     * Pending name, set in onActivityResult before the command is sent; it is copied onto the
     * camera only when a successful 1793/1 reply arrives.
     */
    String deviceName;
    CameraInfo camera;
    SettingItemView firmwareUpdateItem;
    /**
     * The confirmation or error dialog now on screen; each button handler sets it back to null, so
     * showLoadFailedDialog can tell whether an older dialog must be dismissed first.
     */
    AlertDialog dialog;
    private View cameraNameRow;
    private SettingItemView wifiNetworkItem;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so the next
     * showProgress builds a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Moves PeerManager connection events onto the thread that created the activity; message 1 is
     * the only one handled, and it re-evaluates whether the name row is enabled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshUpdateState();
            }
        }
    };
    private EventCallback cameraStatusListener = new EventCallback() {
        public void onResult(EventType eventType, Object info) {

        }

        public void onNotify(String param, int opId, Object data) {

        }

        // Completion and error events both just post message 1 when they concern this camera;
        // source ids are compared ignoring case.
        public void onComplete(String from) {
            if (camera.getSrcId().equalsIgnoreCase(from)) {
                handler.sendEmptyMessage(1);
            }
        }

        public void onError(String from) {
            if (camera.getSrcId().equalsIgnoreCase(from)) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    private XmppResultListener xmppListener = new XmppResultListener() {
        public void onResult(String from, XmppMessage req, XmppResponse response) {
            // Results for other cameras are ignored. Any result for this camera dismisses the
            // spinner; a non-zero code shows the failure toast, and only a successful set-name
            // reply changes anything.
            if (camera.getSrcId().equalsIgnoreCase(from)) {
                dismissProgress();
                if (response.getResultCode() == 0) {
                    // device control request (1793), set-name command (1)
                    if (response.getCommand() == 1793 && response.getSubCommand() == 1) {
                        // deviceName holds the value chosen in onActivityResult; the broadcast
                        // below carries the same name so other parts of the app learn of the
                        // rename.
                        camera.setDisplayName(deviceName);
                        cameraNameText.setText(camera.getDisplayName());

                        // change device name async
                        Intent i = new Intent("com.talmera.aws.SetDeviceName");
                        i.putExtra("com.talmera.aws.src", camera.getSrcId());
                        i.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                        sendBroadcast(i);
                    }
                } else {
                    showToastRes(R.string.msg_18);
                }
            }
        }
    };

    private PurchaseListener purchaseListener = new PurchaseListener() {
        // Same handling as xmppListener for the purchase API path: reqId and cmd take the place of
        // command and subcommand, and errCode 0 means success.
        public void onResult(String from, int reqId, int cmd, Object obj, int errCode) {
            if (camera.getSrcId().equalsIgnoreCase(from)) {
                dismissProgress();
                if (errCode == 0) {
                    // device control request (1793), set-name command (1)
                    if (reqId == 1793 && cmd == 1) {
                        camera.setDisplayName(deviceName);
                        cameraNameText.setText(camera.getDisplayName());

                        // change device name async
                        Intent i = new Intent("com.talmera.aws.SetDeviceName");
                        i.putExtra("com.talmera.aws.src", camera.getSrcId());
                        i.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                        sendBroadcast(i);
                    }
                } else {
                    showToastRes(R.string.msg_18);
                }
            }
        }
    };

    private CameraInfoListener cameraInfoListener = new CameraInfoListener() {
        @Override
        public void onCameraResult(CameraInfo cameraInfo, int segmentId, Object obj) {
            // Data callbacks can still arrive while the screen is finishing or closed, and they
            // are dropped so that no views of a dead activity are touched.
            if (isFinishing() || isClosed()) {
                return;
            }

            // 19: firmware update info changed
            if (segmentId == 19) {
                // The view changes are posted with runOnUiThread so they run on the UI thread
                // whatever thread delivered the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUpdateInfo ui = camera.getUpdateInfo();
                        if (ui != null) {
                            SettingItemView firmwareItem = (SettingItemView) findViewById(R.id.camera_details_siv_firmware);
                            firmwareItem.setSubtitleText(ui.getFirmwareVersion());

                            SettingItemView appItem = (SettingItemView) findViewById(R.id.camera_details_siv_embedded_app);
                            appItem.setSubtitleText(ui.getAppVersion());
                        }
                        if (firmwareUpdateItem != null) {
                            int visibility = View.VISIBLE;
                            // After an update-info change the update item is shown only if the
                            // camera reports it can update now and its peer is connected;
                            // otherwise it is hidden.
                            if (!camera.canUpdateNow() || !PeerManager.isConnected(camera.getSrcId())) {
                                visibility = View.GONE;
                            }
                            firmwareUpdateItem.setVisibility(visibility);
                        }
                    }
                });
            }
        }
    };
    private Profile profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-phone devices are locked to landscape (the sensor picks which side), phones to
        // portrait.
        if (!DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.camera_setting_smb);

        // The lookup uses the source id from the intent; in one app mode the shared-camera list is
        // searched as a fallback. Every later step dereferences camera, so the id must resolve.
        camera = CameraManager.getInstance().findCameraById(
                getIntent().getStringExtra("com.talmera.aws.src"));
        if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
            // Try to find the shared camera instead
            camera = CameraManager.getInstance().findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
        }

        // Both registrations are undone in onDestroy.
        camera.addListener(cameraInfoListener);
        PeerManager.addListener(cameraStatusListener);

        initViews();

        // Shows the progress dialog and fetches asynchronously; until it returns, profile is null
        // and the name row stays disabled.
        loadProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result back from device name edit activity
        if (requestCode == 0 && resultCode == RESULT_OK && intent != null) {
            String action = intent.getAction();
            if ("com.talmera.aws.ResultActionDeviceName".equalsIgnoreCase(action)) {
                String deviceName = intent.getStringExtra("com.talmera.aws.devicename");
                // Empty names and names equal to the current display name are dropped. For
                // example, with "Porch" current, returning "Porch" sends nothing, while "Garage"
                // stores "Garage" and sends command 1 with it.
                if (!TextUtils.isEmpty(deviceName) && !deviceName.equals(camera.getDisplayName())) {
                    this.deviceName = deviceName;
                    // update device name
                    sendDeviceCommand(1, this.deviceName);
                }
            } else if ("com.talmera.aws.ResultActionWifiNetwork".equalsIgnoreCase(action)) {
                String wifi = intent.getStringExtra("com.talmera.aws.WifiNetworkName");
                // A Wi-Fi result updates only the local profile copy and the subtitle; nothing is
                // sent to the device here.
                if (!TextUtils.isEmpty(wifi) && profile != null) {
                    profile.sWifiNetWork = wifi;
                    wifiNetworkItem.setSubtitleText(profile.sWifiNetWork);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        PeerManager.removeListener(cameraStatusListener);
        this.camera.removeListener(cameraInfoListener);

        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.camera_setting_tv_back_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The thumbnail comes from a local file path, loaded as a file URI.
        String path = DeviceUtils.getThumbnailPath(this, camera.getSrcId());
        ((ImageView) findViewById(R.id.camera_setting_iv_thumbnail)).setImageURI(Uri.parse("file://" + path));
        cameraNameText = (TextView) findViewById(R.id.camera_setting_tv_camera_name);
        cameraNameText.setText(camera.getDisplayName());
        cameraNameRow = findViewById(R.id.camera_setting_rl_camera_name);
        // Opens the name editor with the current name; the result comes back through
        // onActivityResult. Whether the row is clickable is decided by refreshUpdateState.
        cameraNameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraDetailsActivity.this,
                        CameraSettingDeviceNameEditActivity.class);
                intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                startActivityForResult(intent, 0);
            }
        });

        // The Wi-Fi item is set up only when the feature is enabled and the camera supports cloud
        // storage; otherwise wifiNetworkItem stays null and the row is hidden.
        if (AppConfig.wifiNetworkEnabled && camera.supportsCloudStorage()) {
            wifiNetworkItem = (SettingItemView) findViewById(R.id.camera_details_siv_wifi_network);
            wifiNetworkItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Connected, non-third-party cameras go to ChangeWifiActivity. Otherwise, and
                    // only for SDK type 3, device setup starts with the stored credentials and
                    // cloud token from the "GeneralInfo" preferences, flagged as not adding a
                    // camera; in any other case the click does nothing.
                    if (PeerManager.isConnected(camera.getSrcId()) && !camera.isThirdParty()) {
                        Intent intent = new Intent(CameraDetailsActivity.this,
                                ChangeWifiActivity.class);
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        startActivityForResult(intent, 0);
                    } else {
                        if (AppConfig.wifiNetworkEnabled && AppConfig.appMode.getSdkType() == 3) {
                            Intent intent = new Intent();
                            intent.setClass(CameraDetailsActivity.this, DeviceSetupActivity.class);
                            PreferenceStore ssp = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                            String username = ssp.getString("com.talmera.aws.username", "");
                            String password = ssp.getString("com.talmera.aws.password", "");
                            String bid = ssp.getString("com.talmera.aws.cloudtoken", "");

                            intent.putExtra("com.talmera.aws.username", username);
                            intent.putExtra("com.talmera.aws.password", password);
                            intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                            intent.putExtra("com.talmera.aws.cloudtoken", bid);
                            intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", false);
                            intent.putExtra("com.talmera.aws.AddHeMuCameraType", camera.getCameraTypeCode());

                            startActivityForResult(intent, 0);
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.camera_details_siv_wifi_network).setVisibility(View.GONE);
        }

        // firmwareUpdateItem stays null when this is disabled or the mode is PrivarexSMB. The
        // refresh in cameraInfoListener checks for that.
        if (AppConfig.firmwareUpdateEnabled && AppConfig.appMode != AppMode.PrivarexSMB) {
            firmwareUpdateItem = (SettingItemView) findViewById(R.id.camera_details_siv_update);
            firmwareUpdateItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showUpdateDialog();
                }
            });
            // The first visibility uses hasFirmwareUpdate plus the connection state; later
            // update-info changes recompute it in cameraInfoListener.
            int visibility = View.VISIBLE;
            if (!camera.hasFirmwareUpdate() || !PeerManager.isConnected(camera.getSrcId())) {
                visibility = View.GONE;
            }
            firmwareUpdateItem.setVisibility(visibility);
        } else {
            // With updates off, the whole version block is hidden, although the version rows below
            // are still filled.
            findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
        }

        // When there is no update info, the version subtitles keep their layout defaults.
        CameraUpdateInfo ui = camera.getUpdateInfo();
        if (ui != null) {
            SettingItemView firmwareItem = (SettingItemView) findViewById(R.id.camera_details_siv_firmware);
            firmwareItem.setSubtitleText(ui.getFirmwareVersion());

            SettingItemView appItem = (SettingItemView) findViewById(R.id.camera_details_siv_embedded_app);
            appItem.setSubtitleText(ui.getAppVersion());
        }
        SettingItemView idItem = (SettingItemView) findViewById(R.id.camera_details_siv_device_id);
        idItem.setSubtitleText(camera.getHwDeviceId());
        SettingItemView macItem = (SettingItemView) findViewById(R.id.camera_details_siv_mac_addr);
        macItem.setSubtitleText(camera.getMacAddress());
        // The device ID is always filled in; config controls only whether its row is visible.
        if (!AppConfig.deviceIdVisible) {
            idItem.setVisibility(View.GONE);
        }

        // Profile is still null here, so the name row always starts disabled.
        refreshUpdateState();
    }

    /**
     * Runs getCurrentSettingByDevice off the UI thread and passes the result to onPostExecute; any
     * exception is printed and becomes a null profile. The retry button of the load-failed dialog
     * calls this again.
     */
    final void loadProfile() {
        showProgress();
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadProfileInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleProfile((Profile) result);
            }

            protected Profile loadProfileInBackground(Void... params) {
                Profile profile = null;
                try {
                    profile = PurchaseManager.getCurrentSettingByDevice(
                            camera.getSrcId(), camera.getDid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return profile;
            }

            // Order: spinner dismissed, profile applied, then a null result opens the retry
            // dialog.
            protected void handleProfile(Profile profile) {
                dismissProgress();
                onProfileLoaded(profile);
                if (profile == null) {
                    showLoadFailedDialog();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Only a non-null profile replaces this.profile, so a failed retry keeps the earlier one; its
     * offlineConfig flag becomes the camera's subscribed state. refreshUpdateState runs either
     * way.
     */
    private void onProfileLoaded(Profile profile) {
        if (profile != null) {
            this.profile = profile;
            camera.setSubscribed(profile.cSupport.offlineConfig);
            // the wifi item exists only when the wifi network setting is shown
            if (this.wifiNetworkItem != null) {
                this.wifiNetworkItem.setSubtitleText(this.profile.sWifiNetWork);
            }
        }
        refreshUpdateState();
    }

    /**
     * Both conditions are required: connected with profile still null gives a disabled row, and so
     * does a loaded profile with the peer disconnected.
     */
    final void refreshUpdateState() {
        if (PeerManager.isConnected(camera.getSrcId()) && profile != null) {
            cameraNameRow.setEnabled(true);
        } else {
            cameraNameRow.setEnabled(false);
        }
    }

    /**
     * The route follows AppConfig.usePurchaseApi, and both listeners dismiss the progress shown
     * here. A rename to "Garage" over XMPP sends XmppValueMessage(1793, 1, "Garage").
     */
    private void sendDeviceCommand(int cmd, Object data) {
        showProgress();
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(camera.getSrcId(), cmd, data, purchaseListener);
        } else {
            // 1793: device control request
            XmppSender.send(camera.getSrcId(),
                    new XmppValueMessage(1793, cmd, data), xmppListener);
        }
    }

    final void showUpdateDialog() {
        String title = getResources().getString(R.string.update_camera);
        String message = getString(R.string.update_available_fw_app);
        // Update type 2 gets the app-only message and any other type the firmware-and-app one;
        // either is formatted with the display name.
        if (camera.getUpdateInfo().getUpdateType() == 2) {
            message = getString(R.string.update_available_app);
        }

        dialog = DialogBuilder.newBuilder(this)
                .setTitle(title).setMessage(String.format(message, camera.getDisplayName()))
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        dialog = null;

                        // The connection is checked again at confirm time because it may have
                        // dropped while the dialog was open; on success the update is requested by
                        // broadcast and this screen closes.
                        if (PeerManager.isConnected(camera.getSrcId())) {
                            Intent intent = new Intent("com.talmera.aws.UpdateCameraFirmware");
                            intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                            sendBroadcast(intent);
                            finish();
                        } else {
                            DeviceUtils.showToast(CameraDetailsActivity.this,
                                    getString(R.string.lost_connection));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        dialog = null;
                    }
                })
                .create();
        // Not cancelable, so the dialog closes only through a button, which also clears the dialog
        // field.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Any exception while building or showing the dialog is printed and swallowed, so a failure
     * here does not break the load path.
     */
    final void showLoadFailedDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = DialogBuilder.newBuilder(this)
                    .setTitle(getResources().getString(R.string.info_title))
                    .setMessage(R.string.setting_loading_profile_failed)
                    .setPositiveButton(getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int which) {
                                    // Retrying reloads the profile, which shows the progress
                                    // dialog again.
                                    loadProfile();
                                    di.dismiss();
                                    dialog = null;
                                }
                            })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                            dialog = null;
                        }
                    })
                    .create();
            // Unlike the update dialog this one can be cancelled with back, which leaves the
            // dialog field set until the next call dismisses it.
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The first call builds an indeterminate dialog with the large loading drawable, and the
        // setCancelable(false) after creation overrides the cancelable flag passed to show. Later
        // calls, made before dismissProgress clears the field, just show it again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.connecting_message), true, true);
            progressDialog.setCancelable(false);

            progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.loading_anim_large));
        } else {
            progressDialog.show();
        }
    }

    /**
     * The null check and reset make repeated calls harmless, and any exception from dismiss is
     * logged instead of thrown.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Logger.info(TAG, "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void showToastRes(int res) {
        showToast(getString(res));
    }

    private void showToast(String text) {
        DeviceUtils.showToast(this, text);
    }
}
