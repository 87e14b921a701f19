/*
 * Shows and edits one camera's list of timed schedules of a single kind (camera on/off, alerts,
 * mute or cloud recording), and on phones with location scheduling it also runs a location switch
 * backed by a stored geofence and server LBS records. onCreate resolves the camera and reads the
 * schedule list and the scheduleType string from the intent, and that string then drives the
 * titles, the sub-command sent, the LBS type code, the geofence flag and the result action. Edits
 * come back from CameraSettingScheduleEditActivity through onActivityResult, which builds a new
 * list and hands it to saveSchedules. saveSchedules sends the list either through PurchaseManager
 * or through XMPP. loadLbsStatus fetches server records and then calls refreshUi, which sets the
 * switch. The back key and the back logo both return the current list through finishWithResult.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.LBSStatusInfo;
import com.arcsoft.privarex.geofence.SimpleGeofence;
import com.arcsoft.privarex.geofence.GeofenceClient;
import com.arcsoft.privarex.geofence.GeofenceListMode;
import com.arcsoft.privarex.geofence.GeofencePrefs;
import com.arcsoft.privarex.geofence.GeofenceRequestType;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.Ret_GetLBSStatusList;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraSettingScheduleActivity extends ForegroundAwareActivity {
    CameraInfo camera;
    /**
     * Filled from the intent and indexed by selectedIndex; edits work on a clone, and this list's
     * contents change only through setSchedules or a successful save reply. finishWithResult hands
     * this list back to the caller.
     */
    ArrayList<ScheduleInfo> schedules;
    ArrayList<ScheduleInfo> pendingSchedules;
    DateFormat dateFormat;
    /**
     * onCreate overwrites this default with the intent extra. If that extra is absent the field
     * becomes null, every literal.equalsIgnoreCase comparison below is false, no title is set, and
     * getScheduleRequestCode returns -1.
     */
    String scheduleType = "com.talmera.aws.ScheduleCameraTurnOnOff";
    ScheduleListAdapter scheduleAdapter = new ScheduleListAdapter(this);
    /**
     * -1 means the edit screen was opened to add an entry; otherwise it holds the list position
     * being edited. Every request-code-0 result resets it to -1.
     */
    int selectedIndex = -1;
    private ProgressDialog progressDialog;
    private View noScheduleView;
    private final String[] languageTags = new String[]{"zh-cn", "zh-tw", "zh-hk", "ja-jp"};
    private View locationContainer;
    TextView locationText;
    SettingsSwitch locationSwitch;
    LinearLayout locationContent;
    /**
     * This phone's server LBS record whose type matches the screen, chosen by
     * cacheCurrentCameraLbs or built locally in onActivityResult after a location is picked; null
     * when neither has happened.
     */
    Ret_GetLBSStatusList lbsStatus;
    private IntentFilter intentFilter;
    GeofencePrefs geofenceManager;
    private GeofenceClient geofenceClient;
    private GeofenceReceiver geofenceReceiver;
    private GeofenceRequestType geofenceRequestType;
    private List<String> geofenceIds;
    private GeofenceListMode geofenceListMode;
    String address;
    /**
     * One entry per record of the second LBS fetch. loadLbsStatus appends to it, and
     * hasOtherClientLbs and disableLbsStatus read it.
     */
    ArrayList<LBSStatusInfo> allClientLbsInfos = new ArrayList<>();
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity;
     * loadLbsStatus posts refreshUi through it.
     */
    Handler handler = new Handler();
    View locationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-phone devices are locked to sensor landscape and phones to portrait.
        if (!DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The camera is looked up by the source id extra. In HemuPro mode, shared cameras are
        // tried as a fallback.
        this.camera = CameraManager.getInstance().findCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
        if (this.camera == null && AppConfig.appMode == AppMode.HemuPro) {
            this.camera = CameraManager.getInstance().findSharedCameraById(getIntent().getStringExtra("com.talmera.aws.src"));
        }
        // Nearly every method dereferences camera, so without one the screen shows an error toast
        // and closes before any layout is set.
        if (this.camera == null) {
            DeviceUtils.showToast(this, getString(R.string.change_email_unknow_error));
            finish();
            return;
        }
        setContentView(R.layout.camera_setting_schedule);
        this.geofenceManager = new GeofencePrefs(this);
        this.geofenceClient = new GeofenceClient(this);
        this.geofenceReceiver = new GeofenceReceiver(this);
        // Geofence added, deleted and error actions with the location-services category; onResume
        // registers geofenceReceiver with this filter.
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED");
        this.intentFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED");
        this.intentFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ERROR");
        this.intentFilter.addCategory("com.arcsoft.privarex.geofence.CATEGORY_LOCATION_SERVICES");
        // scheduleType must be read before initViews, because initViews chooses every title and
        // tip text from it.
        this.schedules = getIntent().getParcelableArrayListExtra("com.talmera.aws.ScheduleList");
        this.scheduleType = getIntent().getStringExtra("com.talmera.aws.ScheduleType");
        this.dateFormat = DeviceUtils.getTimeFormat(this);
        initViews();
        // This is the same condition under which initViews shows the location views and creates
        // locationSwitch and locationContent, which refreshUi writes to.
        if (AppConfig.supportsLocationSchedule && DeviceUtils.isPhone(this)) {
            loadLbsStatus();
        }
    }

    /**
     * Fetches records in two steps on a background thread. The first request uses this phone's
     * mac, and cacheCurrentCameraLbs picks lbsStatus from its result. Only if that first result is
     * non-null is a second request made without a mac; its records fill allClientLbsInfos on the
     * UI thread. A null from either step ends in showLoadFailedDialog.
     */
    final void loadLbsStatus() {
        showProgress();
        Logger.info("Geofence Detection", "enter loadingLBSStatusList");
        new BackgroundTask<Void, Void, Ret_GetLBSStatusList[]>() {
            @Override
            protected Ret_GetLBSStatusList[] doInBackground(Void... params) {
                Ret_GetLBSStatusList[] resultList = null;
                // The mac address is what identifies this phone as a client in the LBS records.
                String mac = InstallationId.getMacAddress(CameraSettingScheduleActivity.this);
                Ret_GetLBSStatusList[] phoneList = PurchaseManager.getLbsStatusList(CameraSettingScheduleActivity.this.camera.getSrcId(), mac);
                if (phoneList != null) {
                    CameraSettingScheduleActivity.this.cacheCurrentCameraLbs(phoneList);
                    // This second result is the only one onPostExecute receives. When the first
                    // request fails, resultList stays null and the failure dialog follows.
                    resultList = PurchaseManager.getLbsStatusList(CameraSettingScheduleActivity.this.camera.getSrcId(), null);
                } else {
                    Logger.info("Geofence Detection", "get current camera lbs list = null");
                }
                return resultList;
            }

            @Override
            protected void onPostExecute(Ret_GetLBSStatusList[] ret_getLBSStatusListArr) {
                CameraSettingScheduleActivity.this.hideProgress();
                if (ret_getLBSStatusListArr != null) {
                    Logger.info("Geofence Detection", "get all client LBS list done, len=" + ret_getLBSStatusListArr.length);
                    for (int i = 0; i < ret_getLBSStatusListArr.length; i++) {
                        Logger.info("Geofence Detection", "all client: i=" + i + ", devId=" + ret_getLBSStatusListArr[i].deviceId + ", clientId=" + ret_getLBSStatusListArr[i].clientDevId + ", name=" + ret_getLBSStatusListArr[i].clientDevName + ", type=" + ret_getLBSStatusListArr[i].LBSTypes + ", status=" + ret_getLBSStatusListArr[i].status + ", enable=" + ret_getLBSStatusListArr[i].enable);
                        // The record's values are stored under different names: status holds
                        // clientDevId, location holds clientDevName, updateTime holds LBSTypes,
                        // statusCode holds status, and online holds enable. hasOtherClientLbs and
                        // disableLbsStatus read them back through the matching getters.
                        LBSStatusInfo lbsStatusInfo = new LBSStatusInfo();
                        lbsStatusInfo.setDeviceId(ret_getLBSStatusListArr[i].deviceId);
                        lbsStatusInfo.setStatus(ret_getLBSStatusListArr[i].clientDevId);
                        lbsStatusInfo.setLocation(ret_getLBSStatusListArr[i].clientDevName);
                        lbsStatusInfo.setUpdateTime(ret_getLBSStatusListArr[i].LBSTypes);
                        lbsStatusInfo.setStatusCode(ret_getLBSStatusListArr[i].status);
                        lbsStatusInfo.setOnline(ret_getLBSStatusListArr[i].enable);
                        CameraSettingScheduleActivity.this.allClientLbsInfos.add(lbsStatusInfo);
                    }
                    // refreshUi is posted as a later message on the handler's thread instead of
                    // being called inside onPostExecute.
                    CameraSettingScheduleActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraSettingScheduleActivity.this.refreshUi();
                        }
                    });
                    return;
                }
                // Reached when either fetch returned null; the dialog offers a retry or disables
                // the location controls.
                CameraSettingScheduleActivity.this.showLoadFailedDialog();
            }
        }.execute(new Void[0]);
    }

    /**
     * Reconciles the switch with this phone's record and the geofence stored for the camera. If
     * there is no enabled record, a fence flagged for this type is removed. If the record is
     * enabled but the fence is missing or has no address, the server record is disabled with no
     * toast on failure. Otherwise the switch is turned on and shows the fence's address. Example:
     * record enabled, fence address "" → disableLbsStatus(lbsStatus, false).
     */
    final void refreshUi() {
        SimpleGeofence fence = this.geofenceManager.getGeofence(this.camera.getSrcId());
        if (this.lbsStatus == null || !this.lbsStatus.enable) {
            if (fence != null && matchesScheduleType(fence)) {
                Logger.info("Geofence Detection", "refreshUI, removeGeofence");
                removeGeofence();
            }
        } else if (fence == null || TextUtils.isEmpty(fence.getAddress())) {
            Logger.info("Geofence Detection", "refreshUI, disableLBSStatusTask");
            disableLbsStatus(this.lbsStatus, false);
        } else {
            this.locationSwitch.setChecked(true, false);
            this.locationContent.setVisibility(View.VISIBLE);
            this.locationText.setText(fence.getAddress());
            this.address = fence.getAddress();
            Logger.info("Geofence Detection", "refreshUI, Schedule Activity set Address: " + fence.getAddress());
        }
        // Another client's enabled record of the same type turns the switch on even when this
        // phone has none, showing the generic "location set" text instead of an address.
        if (hasOtherClientLbs(this.allClientLbsInfos) && !this.locationSwitch.isChecked()) {
            this.locationSwitch.setChecked(true, false);
            this.locationContent.setVisibility(View.VISIBLE);
            this.locationText.setText(getString(R.string.location_set));
        }
    }

    /**
     * The stored fence keeps one flag per schedule type. Mute has no flag, so on a mute screen
     * this is always false.
     */
    private boolean matchesScheduleType(SimpleGeofence fence) {
        return (fence.isCameraOnOff() && "com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) || (fence.isAlertOnOff() && "com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) || (fence.isRecordingOnOff() && "com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType));
    }

    /**
     * LBS type codes: "1" is camera on/off, "3" is alerts and "2" is cloud recording, the same
     * mapping used in cacheCurrentCameraLbs and onActivityResult. Mute has no code.
     */
    private boolean isLbsTypeMatch(String lbsType) {
        return ("1".equals(lbsType) && "com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) || ("3".equals(lbsType) && "com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) || ("2".equals(lbsType) && "com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType));
    }

    /**
     * True when any entry is enabled, belongs to a client id other than this phone's mac (compared
     * case-insensitively) and has this screen's type. Example on a camera on/off screen: entries
     * {mac A, "1", online} and {own mac, "1", online} → true at the first entry. A null or empty
     * list gives false.
     */
    private boolean hasOtherClientLbs(ArrayList<LBSStatusInfo> clientLbsInfos) {
        if (clientLbsInfos != null) {
            int listSize = clientLbsInfos.size();
            String mac = InstallationId.getMacAddress(this);
            for (int i = 0; i < listSize; i++) {
                LBSStatusInfo info = clientLbsInfos.get(i);
                if (info != null) {
                    Logger.info("Geofence Detection", "hasOtherClientLBS, i=" + i + ", size=" + listSize + ", enable=" + info.isOnline() + ", lbsType=" + info.getUpdateTime() + ", devId=" + info.getStatus() + ", mac=" + mac);
                }
                if (info != null && info.isOnline() && !info.getStatus().equalsIgnoreCase(mac) && isLbsTypeMatch(info.getUpdateTime())) {
                    Logger.info("Geofence Detection", "hasOtherClientLBS return true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps scheduleType to its type code, defaulting to "1" for mute or an unknown type, and makes
     * the first record with that code the new lbsStatus. When no record matches, lbsStatus keeps
     * its previous value.
     */
    private void cacheCurrentCameraLbs(Ret_GetLBSStatusList[] phoneList) {
        if (phoneList != null) {
            int i;
            String lbsType = "1";
            if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
                lbsType = "1";
            } else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
                lbsType = "3";
            } else if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
                lbsType = "2";
            }
            // The first loop only logs every record; the while loop that follows does the
            // selection.
            for (i = 0; i < phoneList.length; i++) {
                Logger.info("Geofence Detection", "current camera: j=" + i + ", length=" + phoneList.length + ", devId=" + phoneList[i].deviceId + ", clientId=" + phoneList[i].clientDevId + ", clientName=" + phoneList[i].clientDevName + ", types=" + phoneList[i].LBSTypes + ", status=" + phoneList[i].status + ", enable=" + phoneList[i].enable);
            }
            i = 0;
            while (i < phoneList.length) {
                if (lbsType.equals(phoneList[i].LBSTypes)) {
                    this.lbsStatus = phoneList[i];
                    return;
                }
                i++;
            }
        }
    }

    /**
     * Wires the back logo, both add buttons and the list rows to the edit screen with request code
     * 0, sets the title and tips for the schedule type, and builds the location section only on
     * phones with location scheduling enabled.
     */
    private void initViews() {
        TextView logo = (TextView) findViewById(R.id.schedule_tv_back_logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller receives the current list.
                CameraSettingScheduleActivity.this.finishWithResult();
                CameraSettingScheduleActivity.this.finish();
            }
        });
        findViewById(R.id.schedule_rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 tells onActivityResult to append the returned entry rather than replace one.
                CameraSettingScheduleActivity.this.selectedIndex = -1;
                Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
                intent.putExtra("com.talmera.aws.src", CameraSettingScheduleActivity.this.camera.getSrcId());
                CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
            }
        });
        TextView tips;
        // The title, the tip and the location tip are chosen per type. An unmatched type leaves
        // the layout's default texts in place.
        if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
            logo.setText(getString(R.string.setting_camera_off_at));
            tips = (TextView) findViewById(R.id.schedule_tv_tips);
            tips.setText(R.string.setting_schedule_turn_on_off_tips);
            ((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_turn_on_off_tips);
        } else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
            if (AppConfig.useNotificationStopTitle) {
                logo.setText(getString(R.string.notification_stop));
            } else {
                logo.setText(getString(R.string.setting_alerts_off_at));
            }
            tips = (TextView) findViewById(R.id.schedule_tv_tips);
            tips.setText(R.string.setting_schedule_alerts_tips);
            ((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_alerts_tips);
        } else if ("com.talmera.aws.ScheduleMute".equalsIgnoreCase(this.scheduleType)) {
            logo.setText(getString(R.string.setting_sound_off_at));
            tips = (TextView) findViewById(R.id.schedule_tv_tips);
            tips.setText(R.string.setting_schedule_sound_tips);
            ((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_sound_tips);
        } else if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
            logo.setText(getString(R.string.setting_recording_off_at));
            ((TextView) findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_cloud_recording_on_off_tips);
            ((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_recording_tips);
        }
        ListView listView = (ListView) findViewById(R.id.schedule_lv_schedule_list);
        // The footer repeats the top add button's action. It is added before setAdapter, which
        // older Android versions require for footer views.
        View footerView = LayoutInflater.from(this).inflate(R.layout.camera_setting_schedule_listview_footer, null);
        listView.addFooterView(footerView);
        ((LinearLayout) footerView.findViewById(R.id.ll_add_time_schedule)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraSettingScheduleActivity.this.selectedIndex = -1;
                Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
                intent.putExtra("com.talmera.aws.src", CameraSettingScheduleActivity.this.camera.getSrcId());
                CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
            }
        });
        listView.setAdapter(this.scheduleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position is used directly as the index into schedules, and the entry
                // at that position is passed to the edit screen as a Parcelable.
                CameraSettingScheduleActivity.this.selectedIndex = i;
                Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
                intent.putExtra("com.talmera.aws.ScheduleInfo", (Parcelable) CameraSettingScheduleActivity.this.schedules.get(i));
                intent.putExtra("com.talmera.aws.src", CameraSettingScheduleActivity.this.camera.getSrcId());
                CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
            }
        });
        this.noScheduleView = findViewById(R.id.schedule_rl_no_schedule);
        this.noScheduleView.setVisibility(View.GONE);
        this.locationContainer = findViewById(R.id.schedule_ll_location_container);
        this.locationController = findViewById(R.id.schedule_ll_location_controller);
        View vScheduleTime = findViewById(R.id.schedule_ll_time);
        // The else-if is only reached when supportsLocationSchedule is true, so the location views
        // are only found and wired on phones with the feature. Elsewhere locationSwitch and
        // locationContent stay null.
        if (!AppConfig.supportsLocationSchedule || !DeviceUtils.isPhone(this)) {
            vScheduleTime.setVisibility(View.GONE);
            this.locationContainer.setVisibility(View.GONE);
        } else if (AppConfig.supportsLocationSchedule) {
            this.locationContainer.setVisibility(View.VISIBLE);
            vScheduleTime.setVisibility(View.VISIBLE);
            this.locationContent = (LinearLayout) findViewById(R.id.schedule_ll_location_content);
            // The content row stays hidden until the switch is turned on or refreshUi reveals it.
            this.locationContent.setVisibility(View.GONE);
            this.locationContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If another client already has an active location for this type, the manage
                    // screen opens with every record and the current address. Otherwise the choose
                    // screen opens, but only when Play services are available; when they are not,
                    // checkPlayServices has already shown its error dialog.
                    if (CameraSettingScheduleActivity.this.allClientLbsInfos == null) {
                        Logger.info("Geofence Detection", "ll_content onClick: mAllClientLBSInfos = null");
                    } else {
                        Logger.info("Geofence Detection", "ll_content onClick: mAllClientLBSInfos.size() = " + CameraSettingScheduleActivity.this.allClientLbsInfos.size());
                    }
                    Intent intent;
                    if (CameraSettingScheduleActivity.this.hasOtherClientLbs(CameraSettingScheduleActivity.this.allClientLbsInfos)) {
                        intent = new Intent();
                        intent.putExtra("com.talmera.aws.src", CameraSettingScheduleActivity.this.camera.getSrcId());
                        intent.putExtra("com.talmera.aws.ScheduleType", CameraSettingScheduleActivity.this.scheduleType);
                        intent.putExtra("com.talmera.aws.LBSStatusList", CameraSettingScheduleActivity.this.allClientLbsInfos);
                        intent.putExtra("address", CameraSettingScheduleActivity.this.address);
                        intent.setClass(CameraSettingScheduleActivity.this, CameraSettingManageLocationActivity.class);
                        CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
                        return;
                    } else if (CameraSettingScheduleActivity.this.checkPlayServices()) {
                        intent = new Intent();
                        intent.putExtra("com.talmera.aws.src", CameraSettingScheduleActivity.this.camera.getSrcId());
                        intent.putExtra("com.talmera.aws.ScheduleType", CameraSettingScheduleActivity.this.scheduleType);
                        intent.setClass(CameraSettingScheduleActivity.this, CameraSettingChooseLocationActivity.class);
                        CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
                        return;
                    } else {
                        return;
                    }
                }
            });
            this.locationText = (TextView) findViewById(R.id.schedule_tv_location);
            this.locationSwitch = (SettingsSwitch) findViewById(R.id.schedule_location_ss_switcher);
            this.locationSwitch.setClickable(true);
            this.locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch on only reveals the row. The text stays empty unless
                    // another client has a location, and onActivityResult later reads that text to
                    // decide whether to switch back off. Turning it off hides the row and removes
                    // this type's geofence.
                    if (isChecked) {
                        CameraSettingScheduleActivity.this.locationContent.setVisibility(View.VISIBLE);
                        if (CameraSettingScheduleActivity.this.hasOtherClientLbs(CameraSettingScheduleActivity.this.allClientLbsInfos)) {
                            CameraSettingScheduleActivity.this.locationText.setText(CameraSettingScheduleActivity.this.getString(R.string.location_set));
                            return;
                        } else {
                            CameraSettingScheduleActivity.this.locationText.setText("");
                            return;
                        }
                    }
                    CameraSettingScheduleActivity.this.locationContent.setVisibility(View.GONE);
                    CameraSettingScheduleActivity.this.removeGeofence();
                }
            });
        }
        applyLayoutStyle();
    }

    /**
     * Clears this type's flag on the stored fence. If any flag remains, the fence is only updated
     * in prefs and this phone's enabled server record is disabled, with a toast on failure.
     * Otherwise the whole fence, whose id is the camera's source id, is removed through
     * GeofenceClient. Example: a fence with camera and alert flags on an alerts screen keeps the
     * camera flag and takes the update path. With no stored fence, removal is requested directly.
     */
    protected void removeGeofence() {
        boolean needUpdate = true;
        SimpleGeofence fence = this.geofenceManager.getGeofence(this.camera.getSrcId());
        if (fence != null) {
            if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
                fence.setCameraOnOff(false);
            } else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
                fence.setAlertOnOff(false);
            } else if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
                fence.setRecordingOnOff(false);
            }
            Logger.info("Geofence Detection", "removeGeofence: camera " + fence.isCameraOnOff() + ", recording " + fence.isRecordingOnOff() + ", alert " + fence.isAlertOnOff());
            // Other schedule types still use this geofence: keep it and only update it
            if (fence.isCameraOnOff() || fence.isRecordingOnOff() || fence.isAlertOnOff()) {
                this.geofenceManager.updateGeofenceForRemove(this.camera.getSrcId(), fence);
                if (this.lbsStatus != null && this.lbsStatus.enable) {
                    disableLbsStatus(this.lbsStatus, true);
                }
                needUpdate = false;
            }
        }
        if (needUpdate) {
            // The request type, ids and list mode are stored before the call so that a Play
            // services resolution result with code 9000 can repeat this exact removal.
            showProgress();
            this.geofenceRequestType = GeofenceRequestType.REMOVE;
            this.geofenceIds = Collections.singletonList(this.camera.getSrcId());
            this.geofenceListMode = GeofenceListMode.LIST;
            if (checkPlayServices()) {
                try {
                    this.geofenceClient.removeGeofences(this.geofenceIds);
                    Logger.info("Geofence Detection", "remove geofence");
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (UnsupportedOperationException ex2) {
                    DeviceUtils.showToast(this, getString(R.string.remove_geofences_already_requested_error));
                }
            } else {
                hideProgress();
            }
        }
    }

    /**
     * 0 is ConnectionResult.SUCCESS. For any other code, Play services supplies an error dialog
     * (request code 0), which is shown when available, and false is returned.
     */
    final boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == 0) {
            Logger.debug("Geofence Detection", "Location Services is available");
            return true;
        }
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
        if (errorDialog != null) {
            errorDialog.show();
        }
        return false;
    }

    @Override
    public void onResume() {
        // The same condition guards registration here and unregistration in onPause, so the two
        // calls always pair.
        if (AppConfig.supportsLocationSchedule && DeviceUtils.isPhone(this)) {
            LocalBroadcastManager.getInstance(this).registerReceiver(this.geofenceReceiver, this.intentFilter);
        }
        // The time format is rebuilt on every resume from the device setting and set to the
        // camera's resolved time zone, and then the adapter is notified.
        this.dateFormat = DeviceUtils.getTimeFormat(this);
        if (this.camera != null) {
            this.dateFormat.setTimeZone(this.camera.resolveTimeZone(getApplicationContext()));
        }
        if (this.scheduleAdapter != null) {
            this.scheduleAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (AppConfig.supportsLocationSchedule && DeviceUtils.isPhone(this)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.geofenceReceiver);
        }
        super.onPause();
    }

    // Sub-command id sent with command 1793 for the current schedule type
    private int getScheduleRequestCode() {
        // Each supported type maps to its own sub-command; an unmatched type falls through to -1.
        if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
            return 26;
        }
        if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
            return 35;
        }
        if ("com.talmera.aws.ScheduleMute".equalsIgnoreCase(this.scheduleType)) {
            return 55;
        }
        if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
            return 65;
        }
        return -1;
    }

    /**
     * A null list is ignored. pendingSchedules keeps a copy of the list shown before this call,
     * and schedules itself is cleared and refilled rather than replaced, keeping the adapter's
     * data in place.
     */
    final void setSchedules(ArrayList<ScheduleInfo> schedules) {
        if (schedules != null) {
            this.pendingSchedules = new ArrayList<>(this.schedules);
            this.schedules.clear();
            this.schedules.addAll(schedules);
        }
    }

    /**
     * With waitForScheduleResponse, a progress dialog is shown and the list changes only on a
     * successful reply. Without it, the list is replaced at once and the old one is kept in
     * pendingSchedules. useServerSchedule chooses between the server command and an XMPP message.
     * Both callbacks act only on replies for this camera, command 1793 and the captured
     * sub-command, so replies for other cameras or schedule types are ignored.
     */
    final void saveSchedules(final ArrayList<ScheduleInfo> schedules) {
        if (AppConfig.waitForScheduleResponse) {
            showProgress();
        } else {
            setSchedules(schedules);
        }
        final int requestCode = getScheduleRequestCode();
        if (AppConfig.useServerSchedule) {
            PurchaseManager.sendCommand(this.camera.getSrcId(), requestCode, (ArrayList) schedules, new PurchaseListener() {
                @Override
                public void onResult(String srcId, int command, int subcommand, Object body, int error) {
                    // Replies arriving after the activity is closed or finishing are dropped, so
                    // no dialog or view is touched afterwards.
                    if (!CameraSettingScheduleActivity.this.isClosed() && !CameraSettingScheduleActivity.this.isFinishing() && CameraSettingScheduleActivity.this.camera.getSrcId().equalsIgnoreCase(srcId) && command == 1793 && subcommand == requestCode) {
                        CameraSettingScheduleActivity.this.hideProgress();
                        if (error == 0) {
                            if (AppConfig.waitForScheduleResponse) {
                                // In wait mode a success copies the sent list into schedules and
                                // reapplies the layout style.
                                CameraSettingScheduleActivity.this.schedules.clear();
                                CameraSettingScheduleActivity.this.schedules.addAll(schedules);
                                CameraSettingScheduleActivity.this.scheduleAdapter.notifyDataSetChanged();
                                CameraSettingScheduleActivity.this.applyLayoutStyle();
                            }
                        } else {
                            if (AppConfig.waitForScheduleResponse) {
                                DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.setting_failed);
                            } else {
                                // In optimistic mode a failed reply reapplies pendingSchedules,
                                // the list shown before the last setSchedules call.
                                CameraSettingScheduleActivity.this.setSchedules(CameraSettingScheduleActivity.this.pendingSchedules);
                            }
                            // The adapter is notified after either failure branch, so the rows
                            // match whatever list is now current.
                            CameraSettingScheduleActivity.this.scheduleAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            return;
        }
        // The XMPP reply replaces schedules with the sent list on result code 0 and otherwise
        // shows a failure toast; the adapter is refreshed in both cases.
        XmppSender.send(this.camera.getSrcId(), new XmppValueMessage(1793, requestCode, (ArrayList) schedules), new XmppResultListener() {
            @Override
            public void onResult(String srcId, XmppMessage command, XmppResponse response) {
                if (CameraSettingScheduleActivity.this.camera.getSrcId().equalsIgnoreCase(srcId) && response.getCommand() == 1793 && response.getSubCommand() == requestCode) {
                    CameraSettingScheduleActivity.this.hideProgress();
                    if (response.getResultCode() == 0) {
                        CameraSettingScheduleActivity.this.schedules.clear();
                        CameraSettingScheduleActivity.this.schedules.addAll(schedules);
                    } else {
                        DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.setting_failed);
                    }
                    CameraSettingScheduleActivity.this.scheduleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Request code 0 is shared by the edit, choose-location and manage-location screens, and
     * RESULT_OK (-1) results are told apart by their action: location, remove, or, when there is
     * none, a saved entry. Example: with selectedIndex 2 in a four-entry list, the entry at 2 is
     * replaced in a clone and the clone is saved. With -1 the entry is appended. A remove is only
     * applied for a valid index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScheduleInfo scheduleInfo;
        ArrayList<ScheduleInfo> newSchedules;
        if (requestCode == 0) {
            if (resultCode == -1) {
                String action = data.getAction();
                if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase("com.talmera.aws.ResultActionScheduleLocation")) {
                    if (TextUtils.isEmpty(action) || !action.equalsIgnoreCase("com.talmera.aws.ResultActionScheduleRemove")) {
                        scheduleInfo = (ScheduleInfo) data.getParcelableExtra("com.talmera.aws.ScheduleInfo");
                        if (scheduleInfo != null) {
                            // A clone is edited so that schedules itself changes only through
                            // saveSchedules and its reply handling.
                            newSchedules = (ArrayList) this.schedules.clone();
                            if (this.selectedIndex < 0 || this.selectedIndex >= this.schedules.size()) {
                                newSchedules.add(scheduleInfo);
                            } else {
                                newSchedules.remove(this.selectedIndex);
                                newSchedules.add(this.selectedIndex, scheduleInfo);
                            }
                            saveSchedules(newSchedules);
                        }
                    } else if (this.selectedIndex >= 0 && this.selectedIndex < this.schedules.size()) {
                        newSchedules = (ArrayList) this.schedules.clone();
                        newSchedules.remove(this.selectedIndex);
                        saveSchedules(newSchedules);
                    }
                } else {
                    // An empty returned address with an empty row text turns the switch back off.
                    // Otherwise an empty address keeps the current text, and lbsStatus is filled
                    // locally as this phone's enabled record for the type, without contacting the
                    // server here.
                    String address = data.getStringExtra("com.talmera.aws.Location");
                    Logger.info("Geofence Detection", "onActivityResult: address=" + address + ", tv_location.getText()=" + this.locationText.getText());
                    if (TextUtils.isEmpty(address) && TextUtils.isEmpty(this.locationText.getText().toString())) {
                        this.locationSwitch.setChecked(false, false);
                        this.locationContent.setVisibility(View.GONE);
                    } else {
                        if (TextUtils.isEmpty(address)) {
                            address = this.locationText.getText().toString();
                        }
                        this.address = address;
                        this.locationText.setText(address);
                        String lbsType = "1";
                        if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
                            lbsType = "1";
                        } else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
                            lbsType = "3";
                        } else if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
                            lbsType = "2";
                        }
                        if (this.lbsStatus == null) {
                            this.lbsStatus = new Ret_GetLBSStatusList();
                        }
                        this.lbsStatus.deviceId = this.camera.getSrcId();
                        this.lbsStatus.clientDevId = InstallationId.getMacAddress(this);
                        // The client name is the device model followed by the mac in parentheses.
                        this.lbsStatus.clientDevName = Build.MODEL + "(" + InstallationId.getMacAddress(this) + ")";
                        this.lbsStatus.LBSTypes = lbsType;
                        this.lbsStatus.enable = true;
                    }
                }
            }
            // Every request-0 result, including a cancelled one, resets selectedIndex to mean add.
            this.selectedIndex = -1;
        } else if (requestCode == 9000) {
            if (resultCode == -1) {
                if (GeofenceRequestType.REMOVE == this.geofenceRequestType) {
                    this.geofenceClient.setInProgress(false);
                    if (GeofenceListMode.LIST == this.geofenceListMode) {
                        Logger.error("Geofence Detection", "CONNECTION_FAILURE_RESOLUTION_REQUEST remove");
                        this.geofenceClient.removeGeofences(this.geofenceIds);
                    }
                }
            } else {
                Logger.debug("Geofence Detection", "Google Play services: unable to resolve connection error.");
            }
        } else {
            this.selectedIndex = -1;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back sets the result list before finishing, and every other
        // key goes to the superclass.
        if (keyCode != 4) {
            return super.onKeyUp(keyCode, event);
        }
        finishWithResult();
        finish();
        return true;
    }

    /**
     * A single dialog is created lazily and reused until hideProgress drops it. Although
     * ProgressDialog.show is passed cancelable true, setCancelable(false) then keeps the dialog
     * from being dismissed by the user.
     */
    private void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
            return;
        }
        this.progressDialog.show();
    }

    /**
     * Dismisses the dialog and clears the reference so that the next showProgress builds a fresh
     * one; any exception from dismiss is printed and ignored.
     */
    final void hideProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The result action names the schedule type, and an unmatched type gives an empty action. The
     * current list is returned with RESULT_OK (-1).
     */
    final void finishWithResult() {
        String action = "";
        Intent data = new Intent();
        if ("com.talmera.aws.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType)) {
            action = "com.talmera.aws.ResultActionCameraOnSchedule";
        } else if ("com.talmera.aws.ScheduleAlerts".equalsIgnoreCase(this.scheduleType)) {
            action = "com.talmera.aws.ResultActionAlertsSchedule";
        } else if ("com.talmera.aws.ScheduleMute".equalsIgnoreCase(this.scheduleType)) {
            action = "com.talmera.aws.ResultActionMuteSchedule";
        } else if ("com.talmera.aws.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType)) {
            action = "com.talmera.aws.ResultActionCloudRecording";
        }
        data.setAction(action);
        data.putExtra("com.talmera.aws.ScheduleList", this.schedules);
        setResult(-1, data);
    }

    /**
     * Sends enable=false for the record's client id, name and type on a background thread. On
     * result 0, the lbsStatus field is marked disabled, which every caller here passes as the
     * record, and each enabled entry of this phone's mac in allClientLbsInfos is marked offline
     * whatever its type. A failure shows a toast only when exitOnFailure is set: removeGeofence
     * passes true and refreshUi passes false.
     */
    final void disableLbsStatus(final Ret_GetLBSStatusList lbsStatus, final boolean exitOnFailure) {
        showProgress();
        if (lbsStatus != null) {
            new BackgroundTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    Logger.info("Geofence Detection", "disableLBSStatusTask, devId=" + lbsStatus.clientDevId + ", name=" + lbsStatus.clientDevName + ", type=" + lbsStatus.LBSTypes);
                    return Integer.valueOf(PurchaseManager.enableLbsStatus(CameraSettingScheduleActivity.this.camera.getSrcId(), lbsStatus.clientDevId, lbsStatus.clientDevName, lbsStatus.LBSTypes, false));
                }

                @Override
                protected void onPostExecute(Integer result) {
                    CameraSettingScheduleActivity.this.hideProgress();
                    Logger.info("Geofence Detection", "disableLBSStatusTask, result.intValue()=" + result.intValue());
                    if (result.intValue() == 0) {
                        CameraSettingScheduleActivity.this.lbsStatus.enable = false;
                        if (CameraSettingScheduleActivity.this.allClientLbsInfos != null) {
                            int listSize = CameraSettingScheduleActivity.this.allClientLbsInfos.size();
                            String mac = InstallationId.getMacAddress(CameraSettingScheduleActivity.this);
                            for (int i = 0; i < listSize; i++) {
                                LBSStatusInfo info = CameraSettingScheduleActivity.this.allClientLbsInfos.get(i);
                                if (info != null && info.isOnline() && info.getStatus().equalsIgnoreCase(mac)) {
                                    info.setOnline(false);
                                }
                            }
                        }
                    } else if (exitOnFailure) {
                        DeviceUtils.showToast(CameraSettingScheduleActivity.this, CameraSettingScheduleActivity.this.getString(R.string.msg_18));
                    }
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * OK retries the whole two-step load. Cancel disables the location controller, row and switch
     * for the rest of this screen's life.
     */
    final void showLoadFailedDialog() {
        AlertDialog dialog = DialogBuilder.newBuilder(this).setTitle(getResources().getString(R.string.info_title)).setMessage(R.string.loading_lbs_failed).setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraSettingScheduleActivity.this.loadLbsStatus();
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraSettingScheduleActivity.this.locationController.setEnabled(false);
                CameraSettingScheduleActivity.this.locationContent.setEnabled(false);
                CameraSettingScheduleActivity.this.locationSwitch.setEnabled(false);
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Applied for the listed app modes or the flat-style flag. The margins are 15 times the screen
     * density truncated to an int: density 1.5 gives 15 px and 2.75 gives 30 px. Runs from
     * initViews and again after a successful waited save.
     */
    final void applyLayoutStyle() {
        if (AppConfig.appMode == AppMode.CloseliuCloud || AppConfig.appMode == AppMode.ChangXing || AppConfig.useFlatSettingStyle || AppConfig.appMode == AppMode.PuJiangHuaShu || AppConfig.appMode == AppMode.PrivarexAli) {
            TextView tvTips = (TextView) findViewById(R.id.schedule_tv_tips);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvTips.getLayoutParams();
            params.leftMargin = ((int) DeviceUtils.getDensity(getApplicationContext())) * 15;
            params.bottomMargin = ((int) DeviceUtils.getDensity(getApplicationContext())) * 15;
            params.topMargin = ((int) DeviceUtils.getDensity(getApplicationContext())) * 15;
            tvTips.setLayoutParams(params);
            findViewById(R.id.ll_add_time_schedule);
            findViewById(R.id.schedule_divider);
            ((ListView) findViewById(R.id.schedule_lv_schedule_list)).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));
            findViewById(R.id.camera_setting_parent).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));
        }
    }
}
