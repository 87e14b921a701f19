/*
 * Shows and edits one camera's settings: name, time zone, Wi-Fi network, anti-flicker frequency,
 * firmware and app versions, device id and MAC address. onCreate finds the camera from the
 * intent's source id and reads a CameraSettingDetailsInfo parcel. initViews then fills each
 * SettingItemView and hides or disables it based on AppConfig flags, the parcel's support flags
 * and the peer connection. A change first stores its pending value in newDeviceName, newTimezone
 * or newAntiFlicker and goes out through sendRequest; the reply listener for the chosen transport
 * applies that value to the camera, the parcel and the row. Peer and camera listeners added in
 * onCreate and removed in onDestroy keep the enabled state, progress dialog and update row
 * current, and the back key hands the edited parcel back to the caller.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.discovery.DeviceSetupActivity;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

/**
 * Extends ForegroundAwareActivity, whose isClosed() is checked before update-info callbacks touch
 * the views.
 */
public class CameraSettingDetailsActivity extends ForegroundAwareActivity {
    /**
     * Holds the progress dialog shown while a setting request is outstanding; dismissProgress sets
     * it back to null, so a second dismiss does nothing.
     */
    private ProgressDialog progressDialog;

    /**
     * Set in onCreate from the source id extra; every request, listener filter and result intent
     * uses its getSrcId().
     */
    CameraInfo camera;
    /**
     * Parcel received from the caller and returned by setResultData. It may be null: the time-zone
     * row then gets no click handler, and updateEnabledState disables the name, time-zone,
     * anti-flicker and Wi-Fi rows.
     */
    CameraSettingDetailsInfo details;

    SettingItemView deviceNameView;
    SettingItemView timeZoneView;
    private SettingItemView wifiNetworkView;
    SettingItemView antiFlickerView;
    SettingItemView updateView;
    private SettingItemView macAddressView;

    /**
     * Pending values: each is set just before sendRequest and read by the reply listener when the
     * matching sub-command succeeds. The reply handlers take the new value from these fields, not
     * from the reply.
     */
    String newDeviceName;
    String newTimezone;
    int newAntiFlicker;

    /**
     * Shared by the anti-flicker, restart and firmware dialogs. showAntiFlickerDialog and
     * showRestartDialog dismiss whatever it holds before replacing it.
     */
    AlertDialog dialog;
    /**
     * Kept apart from dialog, so a new Wi-Fi tip dialog only replaces an earlier tip dialog.
     */
    AlertDialog wifiDialog;

    // ========================================
    // Override methods
    // ========================================
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices that DeviceUtils does not report as phones follow the sensor between the two
        // landscape orientations.
        if (!DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // Lock to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.camera_setting_details);

        // Listeners
        PeerManager.addListener(cameraListener);

        // Objects
        camera = CameraManager.getInstance().findCameraById(getIntent().getStringExtra("com.talmera.aws.src"));

        // In HemuPro mode a miss in the owned camera list is retried against the shared cameras,
        // using the same source id.
        if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
            camera = CameraManager.getInstance().findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
        }
        // Removed again in onDestroy; it passes update-info changes (event 19) to the firmware and
        // app version rows.
        camera.addListener(cameraInfoListener);

        // The parcel arrives under the same action key that setResultData uses to send it back.
        details = getIntent().getParcelableExtra("com.talmera.aws.ResultActionCameraDetals");

        // Runs only after camera and details are set, because almost every row reads one of them.
        initViews();
    }

    private void initViews() {
        // Tapping the title closes the screen at once; only the back key path in onKeyUp calls
        // setResultData first.
        findViewById(R.id.camera_details_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Device name setting
        deviceNameView = (SettingItemView) findViewById(R.id.camera_details_siv_device_name);
        deviceNameView.setSubtitleText(camera.getDisplayName());

        // onActivityResult handles a result with action ResultActionDeviceName by storing the name
        // and sending sub-command 1.
        deviceNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingDetailsActivity.this, CameraSettingDeviceNameEditActivity.class);
                intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                // Every child screen here uses request code 0, and onActivityResult tells them
                // apart by the action of the result intent.
                startActivityForResult(intent, 0);
            }
        });

        timeZoneView = (SettingItemView) findViewById(R.id.camera_details_siv_time_zone);
        // Without details there is no current time zone to show or to pass to the edit screen, so
        // the row is disabled and gets no click handler.
        if (details != null) {
            timeZoneView.setSubtitleText(TimeZoneUtils.formatTimeZone(this, details.getTimeZone()));
            timeZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CameraSettingDetailsActivity.this, CameraSettingTimezoneEditActivity.class);
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.timezone", details.getTimeZone());
                    startActivityForResult(intent, 0);
                }
            });
        } else {
            timeZoneView.setEnabled(false);
        }

        if (!AppConfig.showTimeZone) {
            timeZoneView.setVisibility(View.GONE);
        }

        wifiNetworkView = (SettingItemView) findViewById(R.id.camera_details_siv_wifi_network);
        // Hidden when Wi-Fi change is switched off, in NiTVCam mode, or when the camera lacks
        // cloud storage support. Otherwise one of three actions is chosen at click time.
        if (!AppConfig.supportChangeWifi || AppConfig.appMode == AppMode.NiTVCam || !camera.supportsCloudStorage()) {
            findViewById(R.id.camera_details_siv_wifi_network).setVisibility(View.GONE);
        } else {
            if (details != null) {
                wifiNetworkView.setSubtitleText(details.getWifiNetwork());
            }

            wifiNetworkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A connected camera that is not third-party goes to ChangeWifiActivity.
                    // Failing that, when the app mode's SDK type is 3, the device setup flow runs
                    // with stored account values. In every other case the user only sees the
                    // manual steps from showWifiChangeDialog.
                    if (PeerManager.isConnected(camera.getSrcId()) && !camera.isThirdParty()) {
                        Intent intent = new Intent(CameraSettingDetailsActivity.this, ChangeWifiActivity.class);
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        startActivityForResult(intent, 0);
                    } else if (AppConfig.supportChangeWifi && AppConfig.appMode.getSdkType() == 3) {
                        Intent intent = new Intent();
                        intent.setClass(CameraSettingDetailsActivity.this, DeviceSetupActivity.class);

                        // Each value comes from the GeneralInfo preference store, defaults to an
                        // empty string when absent, and is passed on unchanged as an extra.
                        PreferenceStore store = PreferenceStore.open(getApplicationContext(), "GeneralInfo");
                        String username = store.getString("com.talmera.aws.username", "");
                        String unifiedID = store.getString("com.talmera.aws.unifiedID", "");
                        String password = store.getString("com.talmera.aws.password", "");
                        String token = store.getString("com.talmera.aws.cloudtoken", "");

                        intent.putExtra("com.talmera.aws.username", username);
                        intent.putExtra("com.talmera.aws.password", password);
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        intent.putExtra("com.talmera.aws.cloudtoken", token);
                        intent.putExtra("com.talmera.aws.unifiedID", unifiedID);
                        intent.putExtra("com.talmera.aws.qrcodeisforaddcamera", false);
                        intent.putExtra("com.talmera.aws.AddHeMuCameraType", camera.getCameraTypeCode());
                        startActivityForResult(intent, 0);
                    } else {
                        showWifiChangeDialog();
                    }
                }
            });
        }

        // Anti Flicker setting
        antiFlickerView = (SettingItemView) findViewById(R.id.camera_details_siv_anti_flicker);
        if (details != null) {
            // The first subtitle is the raw number with HZ appended, for example 50HZ; after a
            // successful change the reply listener shows a string resource instead.
            antiFlickerView.setSubtitleText(details.getAntiFlicker() + "HZ");
        }

        antiFlickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frequency can be changed only while the peer connection is up; otherwise a
                // toast says the camera is turned off.
                if (PeerManager.isConnected(camera.getSrcId())) {
                    showAntiFlickerDialog();
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getString(R.string.camera_turned_off));
                }
            }
        });

        // A null details keeps the row visible; updateEnabledState then disables it.
        if (!AppConfig.showAntiFlicker || (details != null && !details.supportsAntiFlicker())) {
            antiFlickerView.setVisibility(View.GONE);
        }

        // The version rows keep their layout defaults until update info exists; cameraInfoListener
        // fills them when event 19 arrives.
        CameraUpdateInfo updateInfo = camera.getUpdateInfo();
        if (updateInfo != null) {
            ((SettingItemView) findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(updateInfo.getFirmwareVersion());
            ((SettingItemView) findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(updateInfo.getAppVersion());
        }

        // Camera Update
        if (AppConfig.supportCameraUpdate && AppConfig.appMode != AppMode.PrivarexSMB) {
            // updateView is assigned only in this branch, which is why cameraInfoListener
            // null-checks it. When updates are unsupported, or in PrivarexSMB mode, the whole
            // version block is hidden instead.
            updateView = (SettingItemView) findViewById(R.id.camera_details_siv_update);
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked at click time because it may have dropped after
                    // the row was shown.
                    if (PeerManager.isConnected(camera.getSrcId())) {
                        showFirmwareUpdateDialog();
                    } else {
                        DeviceUtils.showToast(CameraSettingDetailsActivity.this, getString(R.string.lost_connection));
                    }
                }
            });

            // The row starts visible only when all three hold: an update exists, the peer is
            // connected, and the camera reports online. Later visibility comes from canUpdateNow()
            // in cameraInfoListener.
            final boolean showUpdate = camera.hasFirmwareUpdate() && PeerManager.isConnected(camera.getSrcId()) && camera.isStatusOnline();

            updateView.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
        }

        ((SettingItemView) findViewById(R.id.camera_details_siv_device_id)).setSubtitleText(camera.getHwDeviceId());

        macAddressView = (SettingItemView) findViewById(R.id.camera_details_siv_mac_addr);
        macAddressView.setSubtitleText(camera.getMacAddress());
        if (AppConfig.enableMacAddressCopy) {
            // Long press copies the MAC address to the clipboard
            macAddressView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // This is the older text-only clipboard API; setText replaces the clipboard
                    // contents with the MAC address.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(camera.getMacAddress());
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getResources().getString(R.string.copy_macaddress_success));
                    // Returning false leaves the long press unconsumed even though the copy and
                    // toast have already happened.
                    return false;
                }
            });
        }

        // Same rule as anti-flicker: the row is hidden by the global flag or when details says
        // unsupported, but kept when details is null.
        if (!AppConfig.showDeviceId || (details != null && !details.supportsDeviceId())) {
            findViewById(R.id.camera_details_siv_device_id).setVisibility(View.GONE);
        }

        // Sets the first enabled state; later changes come from status reports handled in
        // cameraListener.
        updateEnabledState(PeerManager.isConnected(camera.getSrcId()));
    }

    @Override
    public void onDestroy() {
        // Listeners
        PeerManager.removeListener(cameraListener);
        // Pairs with the two registrations in onCreate, so no callback reaches this activity after
        // it is destroyed.
        camera.removeListener(cameraInfoListener);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, other request codes and results without an intent are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String action = data.getAction();
            if ("com.talmera.aws.ResultActionDeviceName".equalsIgnoreCase(action)) {
                String strDeviceName = data.getStringExtra("com.talmera.aws.devicename");
                // A null or empty name sends no request, so the old name stays on the camera and
                // the row.
                if (!TextUtils.isEmpty(strDeviceName)) {
                    newDeviceName = strDeviceName;
                    // 1: set camera name
                    sendRequest(1, newDeviceName);
                }
            } else if ("com.talmera.aws.ResultActionTimezone".equalsIgnoreCase(action)) {
                String strTimezone = data.getStringExtra("com.talmera.aws.timezone");
                if (!TextUtils.isEmpty(strTimezone)) {
                    newTimezone = strTimezone;
                    // 18: set time zone
                    sendRequest(18, newTimezone);
                }
            } else if ("com.talmera.aws.ResultActionWifiNetwork".equalsIgnoreCase(action)) {
                String strWifiNetworkName = data.getStringExtra("com.talmera.aws.WifiNetworkName");
                // This result sends no request from here. It only records the network name in
                // details and on the row, and only when details exists.
                if (!TextUtils.isEmpty(strWifiNetworkName)) {
                    if (details != null) {
                        details.setWifiNetwork(strWifiNetworkName);
                        wifiNetworkView.setSubtitleText(details.getWifiNetwork());
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // setResultData packs the edited details before finish. Returning true stops the
        // superclass from handling the same back key again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultData();
            this.finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    // ========================================
    // Own methods
    // ========================================
    final void setResultData() {
        // Uses the action and extra key the parcel arrived under, so the caller can read back the
        // edited time zone, anti-flicker and Wi-Fi name together with the source id.
        Intent data = new Intent();
        data.setAction("com.talmera.aws.ResultActionCameraDetals");
        data.putExtra("com.talmera.aws.src", camera.getSrcId());
        data.putExtra("com.talmera.aws.ResultActionCameraDetals", details);
        setResult(RESULT_OK, data);
    }

    /**
     * The progress dialog goes up before either transport is used. It comes down through the
     * matching reply listener, or through the handler after cameraListener's onError or onComplete
     * for this camera.
     */
    final void sendRequest(final int subcmd, final Object param) {
        showProgress();
        // Each request uses one transport: with usePurchaseApi the reply reaches purchaseListener,
        // otherwise xmppListener. Both match 1793 and branch on the sub-command (1 name, 18 time
        // zone, 36 anti-flicker).
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(camera.getSrcId(), subcmd, param, purchaseListener);
            return;
        }

        // 1793: setting command
        XmppSender.send(camera.getSrcId(), new XmppValueMessage(1793, subcmd, param), xmppListener);
    }

    final void updateEnabledState(boolean enabled) {
        // The name, time-zone and anti-flicker rows each need a live connection, a details parcel
        // and online status.
        deviceNameView.setEnabled(enabled && details != null && camera.isStatusOnline());
        timeZoneView.setEnabled(enabled && details != null && camera.isStatusOnline());
        antiFlickerView.setEnabled(enabled && details != null && camera.isStatusOnline());
        // The Wi-Fi row ignores the connection flag, because its click handler has paths for a
        // disconnected camera (the setup flow or the tip dialog).
        wifiNetworkView.setEnabled(details != null && camera.isStatusOnline());
    }

    private EventCallback cameraListener = new EventCallback() {
        @Override
        public void onNotify(String cameraId, int what, Object extra) {
        }

        @Override
        public void onResult(EventType eventType, Object result) {
            // Only camera messages are considered, and only status reports for this camera change
            // anything.
            if (eventType == EventType.CameraMessage && result instanceof XmppMessage) {
                XmppMessage msg = (XmppMessage) result;
                // 1816: camera status report
                if (msg.getCommand() != 1816) {
                    return;
                }

                // The cast to XmppValueMessage assumes every 1816 message is an XmppValueMessage; a plain
                // XmppMessage with this command would throw ClassCastException.
                XmppValueMessage msg2 = (XmppValueMessage) result;
                if (camera.getSrcId().equalsIgnoreCase(msg2.getSrcId())) {
                    // The value is converted to text and parsed, so a value that is not a number
                    // throws NumberFormatException here.
                    int status = Integer.parseInt(String.valueOf(msg2.getValue()));
                    // -1 means the status is unknown
                    if (status != -1) {
                        camera.setDeviceStatus(status);
                        // Re-applies the enabled rules with the new status. For example, a status
                        // that is not online disables the name, time-zone and anti-flicker rows
                        // even while the peer stays connected.
                        updateEnabledState(PeerManager.isConnected(camera.getSrcId()));
                    }
                }
            }
        }

        @Override
        public void onError(String cameraId) {
            if (cameraId.equalsIgnoreCase(camera.getSrcId())) {
                // Errors and completions are posted to the handler, which the activity creates on
                // its UI thread and which dismisses the progress dialog.
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onComplete(String cameraId) {
            if (cameraId.equalsIgnoreCase(camera.getSrcId())) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    private XmppResultListener xmppListener = new XmppResultListener() {
        @Override
        public void onResult(String cameraId, XmppMessage msg, XmppResponse msgResp) {
            // Replies are filtered by camera id and command 1793; answers to other commands or
            // cameras leave the progress dialog up.
            if (camera.getSrcId().equalsIgnoreCase(cameraId) &&
                    msgResp.getCommand() == 1793) {
                dismissProgress();

                // Result code 0 means success; any other code shows a failure toast and leaves the
                // camera, details and rows unchanged.
                if (msgResp.getResultCode() == 0) {
                    if (msgResp.getSubCommand() == 1) {
                        // newDeviceName holds the value sendRequest was called with, since the
                        // reply supplies only the sub-command. The name then goes out in a
                        // broadcast keyed by the source id, so other screens can pick it up.
                        camera.setDisplayName(newDeviceName);
                        deviceNameView.setSubtitleText(camera.getDisplayName());

                        // Broadcast the new device name
                        Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                        sendBroadcast(intent);
                    } else if (msgResp.getSubCommand() == 18) {
                        details.setTimeZone(newTimezone);

                        timeZoneView.setSubtitleText(TimeZoneUtils.formatTimeZone(CameraSettingDetailsActivity.this, newTimezone));

                        // Broadcast an intent
                        Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        intent.putExtra("com.talmera.aws.timezone", newTimezone);
                        sendBroadcast(intent);
                    } else if (msgResp.getSubCommand() == 36) {
                        String subtitle = "";

                        // Subtitles exist only for 60 and 50; any other value leaves the row
                        // empty. Example: a change from 50 to 60 sets details to 60 and the row to
                        // the 60 Hz string.
                        if (newAntiFlicker == 60) {
                            subtitle = getString(R.string.setting_anti_flicker_60hz);
                        } else if (newAntiFlicker == 50) {
                            subtitle = getString(R.string.setting_anti_flicker_50hz);
                        }

                        details.setAntiFlicker(newAntiFlicker);
                        antiFlickerView.setSubtitleText(subtitle);
                    }
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, R.string.setting_failed);
                }
            }
        }
    };

    /**
     * Mirrors xmppListener for the purchase-command transport; the two must stay in step, since
     * AppConfig.usePurchaseApi picks which one gets replies.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onResult(final String cameraId, final int action,
                      final int subaction, Object msgContent, final int errCode) {
            // Applies the same filter and updates as xmppListener, using action, subaction and
            // errCode in place of the response's command, sub-command and result code.
            if (camera.getSrcId().equalsIgnoreCase(cameraId) &&
                    action == 1793) {
                dismissProgress();

                // errCode 0 means success; any other code shows the same failure toast and changes
                // nothing.
                if (errCode == 0) {
                    if (subaction == 1) {
                        camera.setDisplayName(newDeviceName);
                        deviceNameView.setSubtitleText(camera.getDisplayName());

                        // Broadcast an intent
                        Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                        sendBroadcast(intent);
                    } else if (subaction == 18) {
                        details.setTimeZone(newTimezone);

                        timeZoneView.setSubtitleText(TimeZoneUtils.formatTimeZone(CameraSettingDetailsActivity.this, newTimezone));

                        // Broadcast an intent
                        Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                        intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                        intent.putExtra("com.talmera.aws.timezone", newTimezone);
                        sendBroadcast(intent);
                    } else if (subaction == 36) {
                        String subtitle = "";

                        if (newAntiFlicker == 60) {
                            subtitle = getString(R.string.setting_anti_flicker_60hz);
                        } else if (newAntiFlicker == 50) {
                            subtitle = getString(R.string.setting_anti_flicker_50hz);
                        }

                        details.setAntiFlicker(newAntiFlicker);
                        antiFlickerView.setSubtitleText(subtitle);
                    }
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, R.string.setting_failed);
                }
            }
        }
    };

    private void showProgress() {
        // ProgressDialog.show builds the dialog as cancelable. setCancelable(false) then stops the
        // back key or an outside touch from closing it, so only dismissProgress removes it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        // Replaces the default spinner with the app's large loading animation.
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    final void dismissProgress() {
        // Any exception thrown by dismiss is printed and swallowed, so callers never fail here.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showRestartDialog() {
        // When the warning is skipped, the request goes out at once. Otherwise it waits for OK;
        // Cancel or a back press leaves newAntiFlicker set but sends nothing.
        if (AppConfig.skipRestartWarning) {
            sendRequest(36, newAntiFlicker);
        } else {
            // This dismisses the anti-flicker list still held in dialog, so only the warning stays
            // on screen.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            AlertDialog.Builder builder = DialogBuilder.newBuilder(this);
            builder.setTitle(R.string.heads_up);
            builder.setMessage(R.string.restart_camera_warning);
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendRequest(36, newAntiFlicker);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing.
                }
            });
            dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    final void showAntiFlickerDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = DialogBuilder.newBuilder(this);
        builder.setTitle(R.string.setting_details_anti_flicker);
        // The code treats list index 0 as 60 Hz and index 1 as 50 Hz, both for the checked row and
        // for the mapping in onClick.
        builder.setSingleChoiceItems(
                new AntiFlickerAdapter(this),
                details.getAntiFlicker() == 60 ? 0 : 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: details is at 50 Hz, so index 1 starts checked. Tapping index 0
                        // gives 60, which differs, so the restart warning appears and then
                        // sub-command 36 is sent with 60. Tapping the checked row just closes the
                        // list.
                        newAntiFlicker = (which == 0) ? 60 : 50;
                        if (newAntiFlicker == details.getAntiFlicker()) {
                            dialog.dismiss();
                        } else {
                            showRestartDialog();
                        }
                    }
                });
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    final void showFirmwareUpdateDialog() {
        // Update type 2 picks the app-only message, and any other type keeps the firmware-and-app
        // message. Each message is a format string whose placeholder is filled with the display
        // name.
        String message = getString(R.string.update_available_fw_app);
        // Type 2: only the app is updated
        if (camera.getUpdateInfo().getUpdateType() == 2) {
            message = getString(R.string.update_available_app);
        }

        AlertDialog.Builder builder = DialogBuilder.newBuilder(this);
        builder.setTitle(getResources().getString(R.string.update_camera));
        builder.setMessage(String.format(message, camera.getDisplayName()));
        builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The connection is checked again because it may drop while the dialog is open. If
                // it is still up, the update is handed off by a broadcast carrying the source id
                // and this screen closes.
                dialog.dismiss();
                CameraSettingDetailsActivity.this.dialog = null;
                if (PeerManager.isConnected(camera.getSrcId())) {
                    Intent intent = new Intent("com.talmera.aws.UpdateCameraFirmware");
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    sendBroadcast(intent);
                    finish();
                } else {
                    DeviceUtils.showToast(CameraSettingDetailsActivity.this, getString(R.string.lost_connection));
                }
            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        dialog = builder.create();
        // Not cancelable, so the user must pick Update or Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    final void showWifiChangeDialog() {
        if (wifiDialog != null) {
            wifiDialog.dismiss();
            wifiDialog = null;
        }

        AlertDialog.Builder builder = DialogBuilder.newBuilder(this);
        builder.setTitle(getResources().getString(R.string.change_wifi_network));
        // The message is the tip followed by three numbered steps, each on its own line: tip, then
        // 1. with the first step, 2. with the second and 3. with the third.
        builder.setMessage(getString(R.string.change_wifi_network_tip) + "\n1." +
                getString(R.string.change_wifi_network_tip1) + "\n2." +
                getString(R.string.change_wifi_network_tip2) + "\n3." +
                getString(R.string.change_wifi_network_tip3));
        builder.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the reference is cleared here; AlertDialog buttons close the dialog on
                // their own.
                wifiDialog = null;
            }
        });

        wifiDialog = builder.create();
        if (wifiDialog != null) {
            wifiDialog.setCancelable(true);
            wifiDialog.show();
        }
    }

    private CameraInfoListener cameraInfoListener = new CameraInfoListener() {
        @Override
        public void onCameraResult(CameraInfo info, int eventType, Object result) {
            // 19: camera update info changed
            if (!CameraSettingDetailsActivity.this.isFinishing()
                    && !CameraSettingDetailsActivity.this.isClosed() && eventType == 19) {
                // Work is posted with runOnUiThread before any view is touched, and skipped for
                // other event types or once the activity is finishing or isClosed() returns true.
                CameraSettingDetailsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraUpdateInfo updateInfo = camera.getUpdateInfo();
                        if (updateInfo != null) {
                            ((SettingItemView) findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(updateInfo.getFirmwareVersion());
                            ((SettingItemView) findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(updateInfo.getAppVersion());
                        }
                        if (updateView != null) {
                            // Here visibility comes from canUpdateNow() alone, not from the three
                            // checks used in initViews.
                            boolean hasUpdate = camera.canUpdateNow();
                            updateView.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 does nothing. What 1 and 2 come from cameraListener's onError and onComplete,
            // and both just dismiss the progress dialog.
            switch (msg.what) {
                case 0:
                    break;

                case 1:
                    // error happened
                    dismissProgress();
                    break;

                case 2:
                    // Complete happened
                    dismissProgress();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The camera details handed between the settings screens: time zone, Wi-Fi network, device
     * id, MAC address and anti-flicker frequency (50 or 60 Hz), and which of them (and the name)
     * the camera supports changing or showing.
     */
    public static class CameraSettingDetailsInfo implements Parcelable {
        private String timeZone;
        private String wifiNetwork;
        private String deviceId;
        private String macAddress;
        /**
         * Frequency in hertz. The activity checks the first list row when this is 60 and the
         * second row for any other value.
         */
        private int antiFlicker;
        private boolean antiFlickerSupported;
        private boolean wifiNetworkSupported;
        private boolean deviceIdSupported;
        private boolean timeZoneSupported;
        private boolean macAddressSupported;
        /**
         * Read back through supportsDeviceName().
         */
        private boolean titleSupported;

        public CameraSettingDetailsInfo() {
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; a boolean is true only
         * when its int is 1. Adding a field means changing both methods together, or every later
         * value is read from the wrong slot.
         */
        CameraSettingDetailsInfo(Parcel in) {
            timeZone = in.readString();
            wifiNetwork = in.readString();
            deviceId = in.readString();
            macAddress = in.readString();
            antiFlicker = in.readInt();
            antiFlickerSupported = in.readInt() == 1;
            wifiNetworkSupported = in.readInt() == 1;
            deviceIdSupported = in.readInt() == 1;
            timeZoneSupported = in.readInt() == 1;
            macAddressSupported = in.readInt() == 1;
            titleSupported = in.readInt() == 1;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setWifiNetwork(String wifiNetwork) {
            this.wifiNetwork = wifiNetwork;
        }

        public String getWifiNetwork() {
            return wifiNetwork;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public void setAntiFlicker(int antiFlicker) {
            this.antiFlicker = antiFlicker;
        }

        public int getAntiFlicker() {
            return antiFlicker;
        }

        public void setAntiFlickerSupported(boolean supported) {
            antiFlickerSupported = supported;
        }

        public boolean supportsAntiFlicker() {
            return antiFlickerSupported;
        }

        public void setWifiNetworkSupported(boolean supported) {
            wifiNetworkSupported = supported;
        }

        public void setDeviceIdSupported(boolean supported) {
            deviceIdSupported = supported;
        }

        public boolean supportsDeviceId() {
            return deviceIdSupported;
        }

        public void setTimeZoneSupported(boolean supported) {
            timeZoneSupported = supported;
        }

        public boolean supportsTimeZone() {
            return timeZoneSupported;
        }

        public void setMacAddressSupported(boolean supported) {
            macAddressSupported = supported;
        }

        public boolean supportsMacAddress() {
            return macAddressSupported;
        }

        public void setTitleSupported(boolean supported) {
            titleSupported = supported;
        }

        public boolean supportsDeviceName() {
            return titleSupported;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings may be null; Parcel.writeString accepts null and readString returns it as
            // null.
            dest.writeString(timeZone);
            dest.writeString(wifiNetwork);
            dest.writeString(deviceId);
            dest.writeString(macAddress);
            dest.writeInt(antiFlicker);
            // Each flag is written as int 1 or 0 for the constructor to read back.
            dest.writeInt(antiFlickerSupported ? 1 : 0);
            dest.writeInt(wifiNetworkSupported ? 1 : 0);
            dest.writeInt(deviceIdSupported ? 1 : 0);
            dest.writeInt(timeZoneSupported ? 1 : 0);
            dest.writeInt(macAddressSupported ? 1 : 0);
            dest.writeInt(titleSupported ? 1 : 0);
        }

        /**
         * Android finds this static CREATOR field by name when it rebuilds the parcel, for example
         * in getParcelableExtra in onCreate.
         */
        public static final Parcelable.Creator<CameraSettingDetailsInfo> CREATOR = new Parcelable.Creator<CameraSettingDetailsInfo>() {
            @Override
            public CameraSettingDetailsInfo createFromParcel(Parcel in) {
                return new CameraSettingDetailsInfo(in);
            }

            @Override
            public CameraSettingDetailsInfo[] newArray(int size) {
                return new CameraSettingDetailsInfo[size];
            }
        };
    }
}
