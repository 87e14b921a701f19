/*
 * Shows and edits one camera's settings screen: name, time zone, anti-flicker, firmware and app
 * versions, model, device ID and MAC address. onCreate resolves the camera and its details from
 * the arguments and registers a peer-status listener, a camera-info listener and a profile
 * broadcast receiver, and onDestroy removes all three; onCreateView then builds the items from
 * those two objects. Edits go out as command 1793 with a sub-command through either
 * PurchaseManager or XmppSender. When the camera answers with success, the matching listener
 * applies the value held in a pending field. After every status, profile or info change,
 * refreshCameraState and setItemEnabled decide which items can be used.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.CameraInfoListener;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

/**
 * Settings fragment for a single camera. camera must be set before setupViews runs, because most
 * item setup reads it directly. details may be null, which keeps the editable items disabled and
 * lets the support checks leave items visible.
 */
@SuppressLint("NewApi")
public class CameraSettingFragment extends BaseSettingFragment{

    /**
     * Root of the inflated layout; the version subtitles are looked up from it again on each
     * firmware-info update.
     */
    View contentView;
    SettingItemView deviceNameItem;
    SettingItemView timeZoneItem;
    SettingItemView antiFlickerItem;
    SettingItemView firmwareItem; // update camera firmware item
    private SettingItemView macAddressItem;
    CameraInfo camera;

    /**
     * Settings profile from the launch arguments or the latest profile broadcast. While it is null
     * the editable items stay disabled, and finishWithResult hands it back as it stands.
     */
    CameraSettingDetailsActivity.CameraSettingDetailsInfo details;

    /**
     * Progress dialog shown while a setting request is pending; null when none is showing, so
     * dismissProgress can be called repeatedly.
     */
    private ProgressDialog progressDialog3 = null;

    /**
     * Values the user chose that the camera has not yet confirmed. The result listeners copy them
     * into camera and details only when the matching sub-command succeeds, so a second request
     * before the reply changes what gets applied.
     */
    String pendingDeviceName;
    String pendingTimeZone;
    int pendingAntiFlicker;
    /**
     * The one dialog this fragment tracks; most show methods dismiss it first so only one is open
     * at a time.
     */
    AlertDialog dialog;

    /**
     * Bound to the thread that creates the fragment, so peer callbacks hand their refresh to it;
     * message 1 refreshes with connected true and message 2 with connected false.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                refreshCameraState(true);
            }
            else if(msg.what == 2) {
                refreshCameraState(false);
            }
        }
    };

    /**
     * Reacts only to peer events whose source ID matches this camera, compared without regard to
     * case.
     */
    private EventCallback statusListener = new EventCallback() {

        @Override
        public void onNotify(String srcId, int report, Object objParams) {
        }

        @Override
        public void onError(String srcId) {
            if(srcId.equalsIgnoreCase(camera.getSrcId())) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onComplete(String srcId) {
            if(srcId.equalsIgnoreCase(camera.getSrcId())) {
                handler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onResult(EventType event, Object objParams) {
            // Only camera messages carried as XmppMessage are considered; other events and
            // payloads are ignored.
            if (event != EventType.CameraMessage || !(((objParams instanceof XmppMessage)))) {
                return ;
            }

            // Command 1816 is the one whose value is read as a device status below.
            if (((XmppMessage) objParams).getCommand() != 1816)
                return;
            
            // This cast assumes every 1816 message is an XmppValueMessage.
            XmppValueMessage msg = (XmppValueMessage) objParams;
            if(camera.getSrcId().equalsIgnoreCase(msg.getSrcId())) {
                // The value is turned into text and parsed, so a non-numeric value throws
                // NumberFormatException here.
                int status = Integer.parseInt(String.valueOf(msg.getValue()));
                // -1 carries no status, so the camera state is left untouched.
                if (status != -1) {
                    camera.setDeviceStatus(status);
                    // Enablement is recomputed with the live connection state from PeerManager,
                    // not with anything in the message.
                    refreshCameraState(PeerManager.isConnected(camera.getSrcId()));
                }
            }
        }
    };

    /**
     * Handles replies to requests sent through XmppSender. Replies for other cameras, or with a
     * command other than 1793, are dropped before the progress dialog is touched.
     */
    private XmppResultListener xmppListener = new XmppResultListener() {

        @Override
        public void onResult(final String srcId, XmppMessage msg, XmppResponse response) {
            if (!camera.getSrcId().equalsIgnoreCase(srcId)) {
                return;
            }

            final int commandId = response.getCommand();
            if (commandId != 1793)
                return;
            
            dismissProgress();
            // A result code of 0 is success. Any other value only shows a failure toast, so the
            // pending value is not applied and the subtitles stay as they were.
            final int resultCode = response.getResultCode();
            if (resultCode == 0) {
                final int cmdSubId = response.getSubCommand();
                if (cmdSubId == 1) {
                    // Sub-command 1 is the name change: the pending name is applied, shown and
                    // broadcast with the camera's source ID.
                    camera.setDisplayName(pendingDeviceName);
                    deviceNameItem.setSubtitleText(camera.getDisplayName());

                    Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                    getActivity().sendBroadcast(intent);

                } else if(cmdSubId == 18) {

                    // Sub-command 18 is the time zone; the stored details are updated so
                    // finishWithResult returns the new zone.
                    details.setTimeZone(pendingTimeZone);

                    timeZoneItem.setSubtitleText(TimeZoneUtils.formatTimeZone(getActivity(), pendingTimeZone));

                    Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.timezone", pendingTimeZone);
                    getActivity().sendBroadcast(intent);

                } else if (cmdSubId == 36){
                    // Sub-command 36 is anti-flicker; only 60 and 50 have labels, so any other
                    // pending value shows an empty subtitle.
                    String antiFlicker = "";
                    if (pendingAntiFlicker == 60){
                        antiFlicker= getString(R.string.setting_anti_flicker_60hz);
                    }else if(pendingAntiFlicker == 50){
                        antiFlicker= getString(R.string.setting_anti_flicker_50hz);
                    }
                    details.setAntiFlicker(pendingAntiFlicker);
                    antiFlickerItem.setSubtitleText(antiFlicker);

                }
            } else {
                DeviceUtils.showToast(getActivity(), R.string.setting_failed);
            }
        }
    };

    /**
     * Same handling as xmppListener, used when AppConfig.usePurchaseApi routes commands
     * through PurchaseManager.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener() {

        @Override
        public void onResult(String srcId, int commandId, int subCode, Object data, int result) {
            // Once the view is gone, the items can't be touched. Without a progress dialog the
            // result is still applied to the model through onSettingResult; with one, the result
            // is dropped.
            if (isViewDestroyed()) {
                if (!AppConfig.showSettingProgress) {
                    onSettingResult(srcId, commandId, subCode, data, result);
                }
                return;
            }
            if (!camera.getSrcId().equalsIgnoreCase(srcId)
                    || commandId != 1793)
                return;

            dismissProgress();
            // Same per-sub-command handling as xmppListener, keyed by the subCode and result
            // arguments instead of response fields.
            if (result == 0) {
                if (subCode == 1) {
                    camera.setDisplayName(pendingDeviceName);
                    deviceNameItem.setSubtitleText(camera.getDisplayName());

                    Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                    getActivity().sendBroadcast(intent);

                } else if (subCode == 18) {

                    details.setTimeZone(pendingTimeZone);

                    timeZoneItem.setSubtitleText(TimeZoneUtils.formatTimeZone(getActivity(), pendingTimeZone));

                    Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.timezone", pendingTimeZone);
                    getActivity().sendBroadcast(intent);

                } else if (subCode == 36) {
                    String antiFlicker = "";
                    if (pendingAntiFlicker == 60) {
                        antiFlicker = getString(R.string.setting_anti_flicker_60hz);
                    } else if (pendingAntiFlicker == 50) {
                        antiFlicker = getString(R.string.setting_anti_flicker_50hz);
                    }
                    details.setAntiFlicker(pendingAntiFlicker);
                    antiFlickerItem.setSubtitleText(antiFlicker);

                }
            } else {
                DeviceUtils.showToast(getActivity(), R.string.setting_failed);
            }
        }
    };

    private CameraInfoListener cameraInfoListener = new CameraInfoListener() {

        @Override
        public void onCameraResult(CameraInfo cameraInfo, int code, Object params) {
            // activity is the base class's host reference; results that arrive while the fragment
            // is finishing, removed or detached are ignored, so no views are touched.
            if(activity == null || activity.isFinishing() || isRemoving() || isDetached()) {
                return;	
            }

            // 19: firmware information updated
            if(code != 19) {
                return;
            }

            // The view updates go through runOnUiThread, which runs them on the main thread
            // whether or not the callback is already there.
            activity.runOnUiThread(new Runnable() {		
                @Override
                public void run() {
                    // Reads the fragment's camera rather than the cameraInfo argument; versions
                    // keep their old text if no update info exists yet.
                    CameraUpdateInfo info = camera.getUpdateInfo();

                    if (info != null) {
                        ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(info.getFirmwareVersion());
                        ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(info.getAppVersion());
                    }

                    // firmwareItem is null when the version block is hidden.
                    if (firmwareItem != null) {
                        firmwareItem.setVisibility(camera.canUpdateNow() ? View.VISIBLE : View.GONE);
                    }
                }
            });

        }
    };
    
    /**
     * No-argument constructor for the framework to recreate the fragment; host and activity then
     * aren't passed to the base class.
     */
    public CameraSettingFragment(){}
    
    /**
     * Passes the settings host and the activity to the base class.
     */
    public CameraSettingFragment(SettingHost m, android.support.v4.app.FragmentActivity fm){
        super(m, fm);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removed again in onDestroy.
        PeerManager.addListener(statusListener);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Looks up the owned camera by the source ID argument, and in one app mode falls back
            // to the shared cameras.
            camera = CameraManager.getInstance().findCameraById(bundle.getString("com.talmera.aws.src"));
            if(camera == null) {
                if(AppConfig.appMode == AppMode.HemuPro) {
                    camera = CameraManager.getInstance().findSharedCameraById(bundle.getString("com.talmera.aws.src"));
                }
            }

            // The info listener and the details from the arguments are attached only when
            // arguments exist.
            camera.addListener(cameraInfoListener);
            details = bundle.getParcelable("com.talmera.aws.ResultActionCameraDetals");
        }

        // Profile broadcasts replace details while the screen is open; onDestroy unregisters the
        // receiver from the same activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.getprofile");
        getActivity().registerReceiver(profileReceiver, filter);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; setupViews relies on camera and details from onCreate, which
        // runs first.
        contentView = inflater.inflate(R.layout.camera_setting_details, null, false);
        setupViews();

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations from onCreate; getActivity must still return the activity
        // that registered the receiver.
        PeerManager.removeListener(statusListener);
        camera.removeListener(cameraInfoListener);

        getActivity().unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    private void setupViews() {

        // Tapping the title acts like Back: it hands the current details to the host callback.
        contentView.findViewById(R.id.camera_details_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        deviceNameItem = (SettingItemView) contentView.findViewById(R.id.camera_details_siv_device_name);
        deviceNameItem.setSubtitleText(camera.getDisplayName());
        deviceNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected item is one that setItemEnabled left clickable only to explain why
                // the action isn't available.
                if (deviceNameItem.isSelected()){
                    showOperationFailedDialog();
                }else {
                    // The edit screen answers through onActivityResult with request code 0.
                    Intent intent = new Intent(getActivity(), CameraSettingDeviceNameEditActivity.class);
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Hidden only when details says the feature is unsupported; with no details the item stays
        // visible.
        if (details != null && !details.supportsDeviceName()) {
            deviceNameItem.setVisibility(View.GONE);
        }


        timeZoneItem = (SettingItemView) contentView.findViewById(R.id.camera_details_siv_time_zone);
        timeZoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timeZoneItem.isSelected()){
                    showOperationFailedDialog();
                }else {
                    Intent intent = new Intent(getActivity(), CameraSettingTimezoneEditActivity.class);
                    intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                    // details is read here without a check. refreshCameraState enables the item,
                    // unselected, only when details is non-null, so this branch runs with details
                    // set.
                    intent.putExtra("com.talmera.aws.timezone", details.getTimeZone());
                    startActivityForResult(intent, 0);
                }
            }
        });
        if (details != null) {
            timeZoneItem.setSubtitleText(TimeZoneUtils.formatTimeZone(getActivity(), details.getTimeZone()));
        } else {
            setItemEnabled(timeZoneItem, false);
        }
        // Hidden when the app turns time zones off entirely or the camera's details say they are
        // unsupported.
        if (!AppConfig.supportTimeZone
                || (details != null && !details.supportsTimeZone())) {
            timeZoneItem.setVisibility(View.GONE);
        }

        antiFlickerItem = (SettingItemView) contentView.findViewById(R.id.camera_details_siv_anti_flicker);
        if (details != null) {
            // Label for the current frequency: 60 and 50 map to their strings, and any other value
            // leaves the subtitle empty.
            String antiFlicker = "";
            if (details.getAntiFlicker() == 60){
                antiFlicker= getString(R.string.setting_anti_flicker_60hz);
            }else if(details.getAntiFlicker() == 50){
                antiFlicker = getString(R.string.setting_anti_flicker_50hz);
            }
            antiFlickerItem.setSubtitleText(antiFlicker);

        }
        antiFlickerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiFlickerItem.isSelected()){
                    showOperationFailedDialog();
                }else {
                    showAntiFlickerDialog();
                }
            }
        });
        if (!AppConfig.supportAntiFlicker 
                || (details != null && !details.supportsAntiFlicker())) {
            antiFlickerItem.setVisibility(View.GONE);
        }
        
        /** update camera firmware */
        CameraUpdateInfo updateInfo = camera.getUpdateInfo();
        if (updateInfo != null) {	
            ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_firmware)).setSubtitleText(updateInfo.getFirmwareVersion());
            ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_embedded_app)).setSubtitleText(updateInfo.getAppVersion());
        }
        
        // The whole version block is hidden unless firmware update is enabled and the provider is
        // not PrivarexSMB. firmwareItem is set only in the else branch, so it can stay null.
        if (!(AppConfig.supportFirmwareUpdate
                && AppConfig.appMode != AppMode.PrivarexSMB)) {
            contentView.findViewById(R.id.camera_details_ll_camera_version_block).setVisibility(View.GONE);
        } else {
            firmwareItem = (SettingItemView) contentView.findViewById(R.id.camera_details_siv_update);
            firmwareItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap with the application tracker before checking availability.
                    IPCamApplication.getTracker().logEvent("1_Settings_UpdateCamera");
                    if (firmwareItem.isSelected()){
                        showOperationFailedDialog();
                    }else {
                        showUpdateDialog();
                    }
                }
            });
            // The update item shows only while the camera reports that an update can be applied
            // now; cameraInfoListener re-evaluates this.
            firmwareItem.setVisibility(camera.canUpdateNow() ? View.VISIBLE : View.GONE);
        }
        
        
        /* camera model and device id */
        if (AppConfig.showModelType){
            // An empty display model falls back to the "none" string; the hardware device ID below
            // uses the same fallback.
            if (!TextUtils.isEmpty(camera.getDisplayModel())){
                ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_model_type)).setSubtitleText(camera.getDisplayModel());
            } else {
                ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_model_type)).setSubtitleText(getString(R.string.schedule_none));
            }
        } else {
            contentView.findViewById(R.id.camera_details_siv_model_type).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(camera.getHwDeviceId())){
            ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_device_id)).setSubtitleText(camera.getHwDeviceId());
            
        } else {
            ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_device_id)).setSubtitleText(getString(R.string.schedule_none));
        }
        // In this app mode the device ID row is titled as an IMEI.
        if(AppConfig.appMode == AppMode.ChinaMobile) {
            ((SettingItemView)contentView.findViewById(R.id.camera_details_siv_device_id)).setTitleText(getString(R.string.setting_details_device_imei));
        }


        /* mac address */
        macAddressItem = (SettingItemView) contentView.findViewById(R.id.camera_details_siv_mac_addr);
        macAddressItem.setSubtitleText(camera.getMacAddress());
        // A long press copies the MAC address through the older android.text ClipboardManager and
        // confirms with a toast.
        if (AppConfig.copyMacAddress) {
            macAddressItem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(camera.getMacAddress());
                    DeviceUtils.showToast(getActivity(), getResources().getString(R.string.copy_macaddress_success));
                    return true;
                }
            });
        }
        // The device ID row hides when the app turns it off or the details say it is unsupported.
        if (!AppConfig.showDeviceId
                || (details != null && !details.supportsDeviceId())) {
            contentView.findViewById(R.id.camera_details_siv_device_id).setVisibility(View.GONE);
        }
        if (details != null && !details.supportsMacAddress()) {
            macAddressItem.setVisibility(View.GONE);
        }

        // Initial enablement uses the current peer connection state.
        refreshCameraState(PeerManager.isConnected(camera.getSrcId()));
        disableWhenBusy();
    }
    
    /**
     * Sends one setting change, and the reply comes back through purchaseListener or xmppListener.
     * The caller must set the matching pending field first, because the listeners read it only
     * when the reply arrives. For example, anti-flicker 50 goes out as sub-command 36 with value
     * 50 while pendingAntiFlicker already holds 50.
     */
    private void sendSettingRequest(int cmdSubId, Object objParams) {
        if (AppConfig.showSettingProgress) {
            showProgress();
        }
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(camera.getSrcId(), cmdSubId,
                    objParams, purchaseListener);
        } else {
            // On the XMPP path, command 1793 carries the sub-command and its value in one message.
            XmppValueMessage msg = new XmppValueMessage(1793, cmdSubId, objParams);
            XmppSender.send(camera.getSrcId(), msg, xmppListener);
        }
    }

    final void refreshCameraState(boolean connected) {

        // Usable when the camera is subscribed, or when it is connected with an online status; a
        // null details then forces false. For example, subscribed with no profile yet gives false,
        // while connected, online and with details gives true.
        boolean canUse = camera.isSubscribed() || (connected && camera.isStatusOnline());
        canUse = canUse ? (details != null) : canUse;

        setItemEnabled(deviceNameItem, canUse);
        setItemEnabled(timeZoneItem, canUse);
        setItemEnabled(antiFlickerItem, canUse);

        // Update item enablement depends only on canUpdateNow, not on the connection or details.
        if (AppConfig.supportFirmwareUpdate && firmwareItem != null) {
            setItemEnabled(firmwareItem, camera.canUpdateNow());
        }

        // Runs last so busy states override whatever was just enabled.
        disableWhenBusy();
    }

    /**
     * Any update stage or a paused status disables the three editable items, whatever the
     * connection state.
     */
    private void disableWhenBusy() {
        if (camera.hasPendingUpdate() || camera.isStatusPaused()|| camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
            setItemEnabled(deviceNameItem, false);
            setItemEnabled(timeZoneItem, false);
            setItemEnabled(antiFlickerItem, false);
        }
    }

    /**
     * There are three outcomes. An item is enabled and unselected, or fully disabled. With the
     * failure hint on and the camera not busy, it is enabled but selected, so its click handler
     * shows showOperationFailedDialog instead of editing. A busy camera always ends fully
     * disabled.
     */
    private void setItemEnabled(View item, boolean enabled) {
        if (enabled) {
            item.setEnabled(true);
            item.setSelected(false);
        } else 
        if (AppConfig.showOperationFailedHint) {
            // a selected item stays clickable and shows the "operation failed" dialog
            if (camera.hasPendingUpdate() || camera.isStatusPaused() || camera.isDownloadingUpdate() || camera.isInstallingUpdate()) {
                item.setEnabled(false);
                item.setSelected(false);
            }else {
                item.setEnabled(true);
                item.setSelected(true);
            }
        }else {
            item.setEnabled(false);
            item.setSelected(false);
        }
    }

    final void showAntiFlickerDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Row 0 is treated as 60 Hz and row 1 as 50 Hz, matching the click handler, so a stored 50
        // or any unknown value starts on row 1.
        dialog = DialogBuilder.newBuilder(getActivity())
                .setTitle(R.string.setting_details_anti_flicker)
                .setSingleChoiceItems(new AntiFlickerAdapter(getActivity()), details.getAntiFlicker() == 60 ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Choosing a row only stores the frequency as pending; nothing is sent
                        // until showRestartDialog confirms or skips the warning.
                        if (which == 0) {
                            pendingAntiFlicker = 60;
                        } else {
                            pendingAntiFlicker = 50;
                        }
                        dialogInterface.dismiss();
                        showRestartDialog();
                        dialog = null;
                    }
                }).create();

        dialog.setCancelable(true);
        dialog.show();
    }

    final void showRestartDialog() {
        // Without the warning, the request goes straight out with the pending frequency.
        if (AppConfig.skipRestartWarning) {
            sendSettingRequest(36, pendingAntiFlicker);
        } else {

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = DialogBuilder.newBuilder(getActivity())
                    .setTitle(R.string.heads_up)
                    .setMessage(R.string.restart_camera_warning)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            sendSettingRequest(36, pendingAntiFlicker);
                            dialog = null;
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // Cancel swaps the pending value to the other of the two frequencies
                            // (50 becomes 60, anything else becomes 50), and nothing is sent.
                            if (pendingAntiFlicker == 50) {
                                pendingAntiFlicker = 60;
                            } else {
                                pendingAntiFlicker = 50;
                            }
                            dialog = null;
                        }
                    }).create();

            dialog.setCancelable(true);

            dialog.show();

        }
    }

    final void showUpdateDialog() {

        // The message includes the current network name from DeviceUtils.
        String network = getString(R.string.update_camera_match, DeviceUtils.getNetworkName(activity));

        dialog = DialogBuilder.newBuilder(getActivity())
                .setTitle(getResources().getString(R.string.update_camera))
                .setMessage(network)
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        dialogInterface.dismiss();
                        dialog = null;

                        // The update starts only while the peer is connected. The broadcast
                        // carries the source ID, and the host activity is then closed.
                        if(PeerManager.isConnected(camera.getSrcId())) {

                            Intent intent = new Intent("com.talmera.aws.UpdateCameraFirmware");
                            intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                          	
                        } else {
                            DeviceUtils.showToast(getActivity(), getString(R.string.lost_connection));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        dialog = null;
                    }
                }).create();

        // Not cancelable, so the user must pick Update or Cancel.
        dialog.setCancelable(false);
        dialog.show();

    }
    
    /**
     * Explains why a selected item can't be used; any tracked dialog is dismissed first.
     */
    final void showOperationFailedDialog() {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogBuilder.newBuilder(activity)
                .setTitle(getResources().getString(R.string.hmm))
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(getResources().getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        dialog = null;
                    }
                }).create();

        dialog.setCancelable(true);
        dialog.show();
    }
    
    @Override
    protected void showProgress() {
        // ProgressDialog.show creates it cancelable and the next line turns that off, so only
        // dismissProgress closes it; the listeners call that when a 1793 reply for this camera
        // arrives.
        progressDialog3 = ProgressDialog.show(getActivity(),
                null, getString(R.string.connecting_message), true, true);
        progressDialog3.setCancelable(false);
        progressDialog3.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }
    
    @Override
    protected void dismissProgress() {
        // Any exception while dismissing is printed and swallowed, and the field is cleared only
        // if dismiss returned normally.
        try {
            if (null != progressDialog3) {
                progressDialog3.dismiss();
                progressDialog3 = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Model-only form of the listener handling, used after the view is gone. It updates camera and
     * details and broadcasts through the application context, because the fragment's activity may
     * no longer be there. It shows nothing on failure.
     */
    final void onSettingResult(String srcId, int commandId, int subCode,
            Object data, int result) {
        if (!camera.getSrcId().equalsIgnoreCase(srcId)
                || commandId != 1793)
            return;

        if (result == 0) {

            Context context = IPCamApplication.getAppContext();

            if (subCode == 1) {
                camera.setDisplayName(pendingDeviceName);
                Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                intent.putExtra("com.talmera.aws.devicename", camera.getDisplayName());
                context.sendBroadcast(intent);

            } else if (subCode == 18) {
                details.setTimeZone(pendingTimeZone);
                Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                intent.putExtra("com.talmera.aws.src", camera.getSrcId());
                intent.putExtra("com.talmera.aws.timezone", pendingTimeZone);
                context.sendBroadcast(intent);

            } else if (subCode == 36) {
                details.setAntiFlicker(pendingAntiFlicker);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from the edit screens started with request code 0 that return OK
        // with data; the result's action tells which screen answered.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String action = data.getAction();
            if("com.talmera.aws.ResultActionDeviceName".equalsIgnoreCase(action)) {
                String deviceNmae = data.getStringExtra("com.talmera.aws.devicename");
                // An empty name is ignored; otherwise the value is applied locally and also kept
                // as pending for the listeners.
                if(!TextUtils.isEmpty(deviceNmae)) {
                    pendingDeviceName = deviceNmae;
                    camera.setDisplayName(pendingDeviceName);
                    deviceNameItem.setSubtitleText(camera.getDisplayName());
                }
            }
            else if("com.talmera.aws.ResultActionTimezone".equalsIgnoreCase(action)) {
                String timeZone = data.getStringExtra("com.talmera.aws.timezone");
                // An empty zone is ignored; otherwise it is stored in details, which
                // finishWithResult returns, and kept as pending.
                if(!TextUtils.isEmpty(timeZone)) {
                    pendingTimeZone = timeZone;
                    details.setTimeZone(pendingTimeZone);
                    timeZoneItem.setSubtitleText(TimeZoneUtils.formatTimeZone(getActivity(), pendingTimeZone));
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and returns the details to the host instead of taking the default
        // handling.
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final void finishWithResult() {
        // Hands back the source ID and the current details; with no callback set, nothing happens.
        Bundle bundle = new Bundle();
        bundle.putString("com.talmera.aws.src", camera.getSrcId());
        bundle.putParcelable("com.talmera.aws.ResultActionCameraDetals", details);

        if (callback != null) {
            callback.onResult(bundle);
        }
    }

    /**
     * Receives the profile broadcasts registered in onCreate; it ignores them once the view is
     * gone or when they name another camera.
     */
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isViewDestroyed()) {
                return;
            }

            String action = intent.getAction();
            if(!TextUtils.isEmpty(action)) {
                String srcId = intent.getStringExtra("com.talmera.aws.src");
                if (!camera.getSrcId().equalsIgnoreCase(srcId)) {
                    return ;
                }
                if (action.equalsIgnoreCase("com.talmera.aws.getprofile")) {
                    Bundle extras = intent.getBundleExtra("com.talmera.aws.paramprofile");
                    // Replaces details with the broadcast profile, which may be null. Subtitles
                    // update only for a non-null profile, but enablement is recomputed either way,
                    // so a null profile disables the editable items.
                    details = extras.getParcelable("com.talmera.aws.ResultActionCameraDetals");

                    if(details != null) {
                        timeZoneItem.setSubtitleText(TimeZoneUtils.formatTimeZone(getActivity(), details.getTimeZone()));
                        String antiFlicker = "";
                        if (details.getAntiFlicker() == 60){
                            antiFlicker= getString(R.string.setting_anti_flicker_60hz);
                        }else if(details.getAntiFlicker() == 50){
                            antiFlicker = getString(R.string.setting_anti_flicker_50hz);
                        }
                        antiFlickerItem.setSubtitleText(antiFlicker);
                        
                    }
                    refreshCameraState(PeerManager.isConnected(camera.getSrcId()));
                }
            }
        }
    };
}
