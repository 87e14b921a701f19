/*
 * Lets a user add a camera by device ID and password, then waits until the device is confirmed
 * before closing. A tap on the add button checks the fields and starts either an AddFriendTask or,
 * when the device has asked for a new password, a DeviceConfigTask. resultReceiver writes each
 * reported outcome into the boolean progress flags, and handleAddResult uses those flags to show
 * an error or go on. On success, waitForDeviceOnline blocks a worker thread on waitLock until
 * deviceListener signals an online or AddNewCamera event, or until five minutes pass. It then
 * refreshes the purchased device list and broadcasts an AddCamera intent before finishing. The
 * receiver and listener set up in onCreate are released in onDestroy, and the finishing flag keeps
 * finish from running twice.
 */
package com.arcsoft.privarex.discovery;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.core.PeerManager;
import com.arcsoft.privarex.core.EventType;
import com.arcsoft.privarex.device.AddFriendTask;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.setting.AccountSetupTask;
import com.arcsoft.privarex.setting.DeviceConfigTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PreferenceStore;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.p2p.P2PWrapper;

import java.util.LinkedHashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddNewDeviceActivity extends ForegroundAwareActivity {
    
    /**
     * Tag passed to every Logger call in this activity.
     */
    private final String TAG = "AddNewDeviceActivity";
    
    EditText deviceIdField;
    
    EditText passwordField;
    
    EditText confirmPasswordField;
    
    View addButton;
    
    /**
     * Assigned and cleared only inside UI-thread runnables in showConnecting and hideConnecting;
     * null means no connecting dialog is up.
     */
    ProgressDialog progressDialog = null;
    
    /**
     * Set to true only by an AddFriend broadcast that does not ask for a new password.
     * handleAddResult does nothing while it is false, so account or record results that arrive
     * earlier only update their flags.
     */
    boolean friendAddRequested = false;
    
    boolean friendAddSucceeded = false;
    
    /**
     * The account flags start false, and both must become true before an attempt can succeed. A
     * SetAccountInfo broadcast sets them, or an AddFriend broadcast whose NeedCheckAccount extra
     * is false.
     */
    boolean accountChecked = false;
    
    boolean accountSucceeded = false;
    
    /**
     * The record-device flags start true, and every reset puts them back to true, so that step
     * counts as passed unless a SetRecordDevice broadcast reports failure.
     */
    boolean recordDeviceChecked = true;
    
    boolean recordDeviceSucceeded = true;
    
    /**
     * Guards finish and super.onBackPressed, so that back, a title tap, the already-registered
     * shortcut and background completion together close the activity at most once.
     */
    boolean finishing = false;
    
    /**
     * Set from the AddFriend broadcast. While true, the ID field is locked, the confirm field is
     * shown, and the add button runs DeviceConfigTask instead of AddFriendTask.
     */
    boolean needSetPassword = false;
    
    /**
     * Taken from the AddFriend broadcast and passed to waitForDeviceOnline as the title used when
     * no device list can be fetched.
     */
    String deviceName;
    
    private AlertDialog errorDialog;
    
    /**
     * Filled from the launching intent and null when the extra is absent; a null deviceIdList
     * makes isDeviceRegistered return false.
     */
    private String[] deviceIdList = null;
    
    private String[] deviceNameList = null;
    
    /**
     * If either signal is already true when waitForDeviceOnline starts, its worker skips the wait.
     * deviceListener sets them inside waitLock, and the AddFriend branch can set onlineReceived
     * directly.
     */
    boolean onlineReceived = false;
    
    boolean xmppReceived = false;
    
    /**
     * Monitor that the waiting worker thread and the deviceListener callbacks share for wait and
     * notifyAll.
     */
    Object waitLock = new Object();
    
    /**
     * Created during field initialisation on the thread that builds the activity; the worker
     * thread uses it to post its failure UI.
     */
    Handler handler = new Handler();
    
    /**
     * Kept in a field so onDestroy can dismiss it if it is still showing.
     */
    AlertDialog retryDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Added here and removed in onDestroy, so AddNewCamera and onError events are heard for
        // the whole life of the activity.
        PeerManager.addListener(deviceListener);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_device);
        
        // Either array is null if the caller did not supply it.
        deviceIdList = getIntent().getStringArrayExtra("com.talmera.aws.DeviceIdList");
        deviceNameList = getIntent().getStringArrayExtra("com.talmera.aws.DeviceNameList");
        
        initViews();
        
        // Each action has its own branch in resultReceiver's onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.AddFriend");
        filter.addAction("com.talmera.aws.SetRecordDevice");
        filter.addAction("com.talmera.aws.SetAccountInfo");
        filter.addAction("com.talmera.aws.SetDeviceInfo");
        // From Android 13, a receiver for broadcasts that are not from the system must state
        // whether it is exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        DeviceUtils.hideKeyboard(getBaseContext(), deviceIdField);
        // In password-setup mode, back does not leave the screen. It restores the plain add form
        // and asks for the friend entry made from the current ID field to be removed.
        if (needSetPassword) {
            needSetPassword = false;
            deviceIdField.setEnabled(true);
            passwordField.setText("");
            confirmPasswordField.setText("");
            confirmPasswordField.setVisibility(View.GONE);
            removeFriendAsync();
        } else if (!finishing) {
            finishing = true;
            super.onBackPressed();
        }
    }
    
    @Override
    public void onDestroy() {
        // Both dialogs are dismissed here so neither outlives the activity window.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
            this.errorDialog = null;
        }
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(resultReceiver);
        PeerManager.removeListener(deviceListener);
        super.onDestroy();
    }
    
    private void initViews() {
        
        // The button starts disabled; the text watchers below enable it once the required fields
        // are filled.
        this.addButton = findViewById(R.id.add_new_camera_tv_add);
        this.addButton.setEnabled(false);
        this.addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                String deviceId = deviceIdField.getText().toString();
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();
                // An empty device ID or password stops here with a toast and moves focus to the
                // field that needs input.
                if (deviceId == null || deviceId.equalsIgnoreCase("")) {
                    DeviceUtils.showToast(getBaseContext(), getString(R.string.invalid_device_id));
                    deviceIdField.requestFocus();
                    return;
                }
                if (password == null || password.equalsIgnoreCase("")) {
                    DeviceUtils.showToast(getBaseContext(), getString(R.string.invalid_password));
                    passwordField.requestFocus();
                    return;
                }
                // In setup mode the confirm field must also be filled. In normal mode, an ID that
                // isRegistered finds known and online clears the password fields and closes the
                // activity without any network call.
                if (needSetPassword) {
                    if (confirmPassword == null || confirmPassword.equalsIgnoreCase("")) {
                        DeviceUtils.showToast(getBaseContext(), getString(R.string.invalid_password));
                        confirmPasswordField.requestFocus();
                        return;
                    }
                } else {
                    if (isDeviceRegistered(deviceId)) {
                        deviceIdField.selectAll();
                        deviceIdField.requestFocus();
                        passwordField.setText(""); // clear password in any case...
                        confirmPasswordField.setText(""); // clear confirm password too
                        if (!finishing) {
                            finishing = true;
                            finish();
                        }
                        
                        return;
                    }
                }
                
                // Resets the progress flags before each attempt so results left from an earlier
                // try cannot satisfy handleAddResult. The record-device pair goes back to true, so
                // only a reported failure fails that step.
                friendAddRequested = false;
                friendAddSucceeded = false;
                accountChecked = false;
                accountSucceeded = false;
                recordDeviceChecked = true;
                recordDeviceSucceeded = true;
                onlineReceived = false;
                
                // The two password fields must match. The stored cloud user name and password,
                // which default to empty strings if missing, go to DeviceConfigTask together with
                // the new device password. The SetDeviceInfo branch of resultReceiver hides the
                // connecting dialog afterwards.
                if (needSetPassword) {
                    if (passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                        PreferenceStore ps = PreferenceStore.open(getApplicationContext(),
                                "GeneralInfo");
                        
                        String sCloudUserName = ps.getString("com.talmera.aws.username", "");
                        String sCloudPassword = ps.getString("com.talmera.aws.password", "");
                        
                        showConnecting(getResources().getString(R.string.connecting_message));
                        
                        // The device ID is normalized by PeerManager on this path, while the
                        // AddFriendTask path passes the raw field text.
                        DeviceConfigTask deviceConfigTask = new DeviceConfigTask(getBaseContext(),
                                PeerManager.getP2PWrapper(), PeerManager.normalizeDeviceId(deviceId), password,
                                sCloudUserName, sCloudPassword, "ArcSoftCloud", "0.0.0.0", 10);
                        deviceConfigTask.start();
                        
                    } else {
                        DeviceUtils.showToast(getBaseContext(), getString(R.string.invalidconfirmpassword));
                    }
                } else {
                    // Add device
                    showConnecting(getResources().getString(R.string.connecting_message));
                    // Normal path: the connecting dialog stays up until a branch of
                    // resultReceiver, handleAddResult or the wait's failure post hides it.
                    AddFriendTask addFriendTask = new AddFriendTask(getBaseContext(), PeerManager.getP2PWrapper(),
                            deviceId, password);
                    addFriendTask.start();
                }
                // The keyboard is hidden on both paths, including after a password-mismatch toast.
                DeviceUtils.hideKeyboard(getBaseContext(), deviceIdField);
            }
        });
        
        this.deviceIdField = (EditText) findViewById(R.id.add_new_device_etwc_device_id);
        // The button is enabled when the device ID and password are both non-empty, and in setup
        // mode the confirm field must be non-empty too. Example: ID "A1", password "p" and an
        // empty confirm field enable it in normal mode but not in setup mode.
        this.deviceIdField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean enabled = false;
                if ((deviceIdField.getText().toString().length() > 0)
                        && (passwordField.getText().toString().length() > 0)) {
                    enabled = true;
                }
                if (needSetPassword) {
                    if ((enabled == true) && (confirmPasswordField.getText().toString().length() > 0)) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                }
                AddNewDeviceActivity.this.addButton.setEnabled(enabled);
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        this.passwordField = (EditText) findViewById(R.id.add_new_device_etwc_password);
        // setTypeface keeps the regular font for the field, and the transformation method masks
        // the typed characters.
        this.passwordField.setTypeface(Typeface.DEFAULT);
        this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
        this.passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean enabled = false;
                if ((deviceIdField.getText().toString().length() > 0)
                        && (passwordField.getText().toString().length() > 0)) {
                    enabled = true;
                }
                if (needSetPassword) {
                    if ((enabled == true) && (confirmPasswordField.getText().toString().length() > 0)) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                }
                AddNewDeviceActivity.this.addButton.setEnabled(enabled);
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        this.confirmPasswordField = (EditText) findViewById(R.id.add_new_device_etwc_confirm_password);
        this.confirmPasswordField.setTypeface(Typeface.DEFAULT);
        this.confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        // This watcher always requires all three fields, whatever the mode; the confirm field is
        // only visible in setup mode.
        this.confirmPasswordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean enabled = false;
                if ((deviceIdField.getText().toString().length() > 0)
                        && (passwordField.getText().toString().length() > 0)
                        && (confirmPasswordField.getText().toString().length() > 0)) {
                    enabled = true;
                }
                AddNewDeviceActivity.this.addButton.setEnabled(enabled);
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        final View titleView = findViewById(R.id.add_new_camera_tv_title);
        // A title tap behaves like onBackPressed but calls finish directly instead of the
        // superclass back handling.
        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(getBaseContext(), titleView);
                if (needSetPassword) {
                    needSetPassword = false;
                    deviceIdField.setEnabled(true);
                    passwordField.setText("");
                    confirmPasswordField.setText("");
                    confirmPasswordField.setVisibility(View.GONE);
                    removeFriendAsync();
                } else if (!finishing) {
                    finishing = true;
                    finish();
                }
            }
        });
        
        // Both hint lines show their label followed by a fixed placeholder text.
        TextView tvDeviceId = (TextView) findViewById(R.id.add_new_device_tv_deviceid_tips);
        tvDeviceId.setText(getString(R.string.device_id) + ": XXXXXXX");
        
        TextView tvPwd = (TextView) findViewById(R.id.add_new_device_tv_pwd_tips);
        tvPwd.setText(getString(R.string.password) + ": XXXXXXX");
        
    }
    
    /**
     * Verify add device result
     * @return if succeed to all operations
     */
    final boolean verifyAddResult() {
        // Passing null means that a failed AddFriend step shows the generic add_camera_failed
        // text.
        return handleAddResult(null);
    }
    
    final void removeFriendAsync() {
        // Runs on its own thread, so callers never wait for the network. The device ID field is
        // read at run time, not at call time.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    P2PWrapper p2pWrapper = PeerManager.getP2PWrapper();
                    String mDid = PeerManager.getSrcIdPrefix();
                    String deviceId = deviceIdField.getText().toString();
                    
                    // The friend ID is the source prefix, an underscore and the raw field text;
                    // for example, prefix "abc" and text "CAM1" give "abc_CAM1". The argument 3 is
                    // passed through unchanged.
                    String sDeviceId = mDid + "_" + deviceId;
                    int iRet = p2pWrapper.RemoveFriend(sDeviceId, 3);
                    // The return code is only logged, and any exception is printed and dropped, so
                    // a failed removal never reaches the user.
                    Logger.info(TAG,
                            String.format("AddNewDeviceActivity remove friend: %s, %d", sDeviceId, iRet));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Returns true only when the friend was added, both the account and record steps were checked,
     * and both succeeded. If a check is still pending, it returns false with no UI change and
     * waits for the next broadcast.
     */
    final boolean handleAddResult(String message) {
        if (friendAddRequested) {
            if (friendAddSucceeded) {
                // Once both checks are in, the friend entry is removed whether they passed or
                // failed.
                if (accountChecked && recordDeviceChecked) {
                    removeFriendAsync();
                    
                    if (accountSucceeded && recordDeviceSucceeded) {
                        return true;
                    }
                    
                    // An account failure is reported before a record-device failure, and only one
                    // error dialog is shown.
                    if (!accountSucceeded) {
                        hideConnecting();
                        deviceIdField.requestFocus();
                        
                        Logger.error(TAG, "AddNewDeviceActivity SetAccountInfo failed!");
                        
                        showErrorDialog(getResources().getString(R.string.add_device_failed));
                    } else if (!recordDeviceSucceeded) {
                        hideConnecting();
                        deviceIdField.requestFocus();
                        
                        Logger.error(TAG, "AddNewDeviceActivity SetRecordDevice failed!");
                        
                        showErrorDialog(getResources().getString(R.string.add_device_failed));
                    }
                }
            } else {
                // AddFriend failed: the ConfigMessage from the broadcast is shown if present,
                // otherwise the generic text.
                hideConnecting();
                deviceIdField.requestFocus();
                
                Logger.error(TAG, "AddNewDeviceActivity AddFriend failed!");
                
                showErrorDialog(message == null ? getResources().getString(R.string.add_camera_failed)
                        : message);
                removeFriendAsync();
            }
        }
        return false;
    }
    
    final void waitForDeviceOnline(final String srcId, final String title) {
        // A named worker thread, so its blocking wait and the device-list fetch stay off the UI
        // thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If either signal has already arrived, the wait is skipped. Otherwise the
                    // thread waits once, for at most 300 × 1000 ms = 5 minutes. A single notifyAll
                    // or the timeout ends the wait, and the list is fetched in both cases.
                    if (!onlineReceived && !xmppReceived) {
                        synchronized (waitLock) {
                            Logger.info(TAG, "start waiting online or xmpp message");
                            waitLock.wait(300 * 1000);
                        }
                    }
                    
                    // Refresh device list and verify new device was added in background
                    final LinkedHashMap<String, DeviceInfo> deviceInfoList = PurchaseManager.getDeviceInfoList(true);
                    // A null list is treated as success, using the ID and title known here. A
                    // non-null list that does not contain srcId falls through to the failure post
                    // below.
                    if (deviceInfoList != null) {
                        for (DeviceInfo deviceInfo : deviceInfoList.values()) {
                            if (deviceInfo != null) {
                                // Matches the ID from the broadcast against each device
                                // case-insensitively; the first match supplies every extra of the
                                // AddCamera broadcast.
                                if (srcId.equalsIgnoreCase(deviceInfo.sDeviceID)) {
                                    Intent intent = new Intent("com.talmera.aws.AddCamera");
                                    intent.putExtra("com.talmera.aws.src", deviceInfo.sDeviceID);
                                    intent.putExtra("com.talmera.aws.Title", deviceInfo.sDeviceName);
                                    intent.putExtra("com.talmera.aws.did", deviceInfo.sDid);
                                    intent.putExtra("com.talmera.aws.feature", deviceInfo.sComment);
                                    intent.putExtra("com.talmera.aws.DvrServiceId",
                                            deviceInfo.iServiceID);
                                    intent.putExtra("com.talmera.aws.DvrServiceName",
                                            deviceInfo.sServiceName);
                                    intent.putExtra("com.talmera.aws.DvrStatus",
                                            deviceInfo.iStatus);
                                    // ConfigResult true marks the AddCamera broadcast as a
                                    // successful add.
                                    intent.putExtra("com.talmera.aws.ConfigResult", true);
                                    AddNewDeviceActivity.this.sendBroadcast(intent);
                                    
                                    if (!finishing) {
                                        finishing = true;
                                        finish();
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        Intent intent = new Intent("com.talmera.aws.AddCamera");
                        intent.putExtra("com.talmera.aws.src", srcId);
                        intent.putExtra("com.talmera.aws.Title", title);
                        intent.putExtra("com.talmera.aws.ConfigResult", true);
                        AddNewDeviceActivity.this.sendBroadcast(intent);
                        
                        if (!finishing) {
                            finishing = true;
                            finish();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Reached when the refreshed list lacks the device or an exception was thrown. The
                // failure UI is posted through the handler because it touches views and dialogs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideConnecting();
                        deviceIdField.requestFocus();
                        showErrorDialog(getString(R.string.add_camera_failed));
                        removeFriendAsync();
                    }
                });
            }
        }, "GetDeviceListFromPurchase");
        t.start();
    }
    
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action updates its flags first and then decides whether to start the wait.
            final String action = intent.getAction();
            
            if (action.equalsIgnoreCase("com.talmera.aws.AddFriend")) {
                // A NeedSetPassword reply switches to setup mode: the ID is locked, the confirm
                // field appears and the device's message is shown. friendAddRequested stays false
                // in that mode, so handleAddResult stays inactive.
                needSetPassword = intent.getBooleanExtra("com.talmera.aws.NeedSetPassword", false);
                friendAddSucceeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                deviceName = intent.getStringExtra("com.talmera.aws.devicename");
                String message = intent.getStringExtra("com.talmera.aws.ConfigMessage");
                
                // NeedCheckAccount defaults to true. When it is false, the account step is marked
                // as passed and the online signal is treated as already received, so the later
                // wait is skipped.
                if (intent.getBooleanExtra("com.talmera.aws.NeedCheckAccount", true) == false) {
                    accountChecked = true;
                    accountSucceeded = true;
                    onlineReceived = true;
                }
                
                if (needSetPassword) {
                    deviceIdField.setEnabled(false);
                    confirmPasswordField.setVisibility(View.VISIBLE);
                    showErrorDialog(message == null ? getResources().getString(R.string.add_camera_failed)
                            : message);
                    hideConnecting();
                } else {
                    friendAddRequested = true;
                    // Trace: AddFriend succeeds while the account check is still pending, so this
                    // returns false. A later SetAccountInfo with ConfigResult true makes
                    // verifyAddResult return true, and that branch starts the wait instead.
                    if (handleAddResult(message)) {
                        final String srcId = intent.getStringExtra("com.talmera.aws.src");
                        waitForDeviceOnline(srcId, deviceName);
                    }
                }
            } else if (action.equalsIgnoreCase("com.talmera.aws.SetRecordDevice")) {
                // A record-device result is only acted on once the friend add is in and the
                // account check is done, as handleAddResult decides.
                recordDeviceChecked = true;
                recordDeviceSucceeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                
                if (verifyAddResult()) {
                    final String srcId = intent.getStringExtra("com.talmera.aws.src");
                    waitForDeviceOnline(srcId, deviceName);
                }
                
            } else if (action.equalsIgnoreCase("com.talmera.aws.SetAccountInfo")) {
                // The last of the three results to arrive is the one that can start
                // waitForDeviceOnline.
                accountChecked = true;
                accountSucceeded = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                
                if (verifyAddResult()) {
                    final String srcId = intent.getStringExtra("com.talmera.aws.src");
                    waitForDeviceOnline(srcId, deviceName);
                }
                
            } else if (action.equalsIgnoreCase("com.talmera.aws.SetDeviceInfo")) {
                // A SetDeviceInfo result ends setup mode's network step: the dialog is hidden and
                // the friend entry is removed before the result is read.
                hideConnecting();
                removeFriendAsync();
                boolean bResult = intent.getBooleanExtra("com.talmera.aws.ConfigResult", false);
                if (bResult) {
                    final String srcId = intent.getStringExtra("com.talmera.aws.src");
                    waitForDeviceOnline(srcId, deviceName);
                } else {
                    // On failure a retry dialog appears. The two branches build the same dialog
                    // and differ only in the Holo Light theme used from API 11.
                    if (DeviceUtils.getSdkVersion() < 11) {// smaller than HONEYCOMB
                        
                        retryDialog = new AlertDialog.Builder(AddNewDeviceActivity.this)
                                .setTitle(getResources().getString(R.string.info_title))
                                .setMessage(getResources().getString(R.string.add_device_failed))
                                .setPositiveButton(getResources().getString(R.string.try_again),
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                
                                                // Retry resets the progress flags. In setup mode
                                                // with matching passwords it runs AccountSetupTask,
                                                // not DeviceConfigTask; when needSetPassword is
                                                // false it only hides the keyboard.
                                                String deviceId = deviceIdField.getText().toString();
                                                String password = passwordField.getText().toString();
                                                friendAddRequested = false;
                                                friendAddSucceeded = false;
                                                accountChecked = false;
                                                accountSucceeded = false;
                                                recordDeviceChecked = true;
                                                recordDeviceSucceeded = true;
                                                
                                                if (needSetPassword) {
                                                    if (passwordField.getText().toString()
                                                            .equals(confirmPasswordField.getText().toString())) {
                                                        showConnecting(getResources().getString(R.string.connecting_message));
                                                        new AccountSetupTask(getBaseContext(), PeerManager.getP2PWrapper(),
                                                                PeerManager.normalizeDeviceId(deviceId), password).start();
                                                    } else {
                                                        DeviceUtils.showToast(getBaseContext(),
                                                                getString(R.string.invalidconfirmpassword));
                                                    }
                                                }
                                                DeviceUtils.hideKeyboard(getBaseContext(), deviceIdField);
                                                
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancel goes through onBackPressed, which in setup
                                                // mode restores the plain form and removes the
                                                // friend entry, and otherwise closes the activity.
                                                AddNewDeviceActivity.this.onBackPressed();
                                            }
                                        })
                                .create();
                        retryDialog.show();
                        
                    } else {// >= HONEYCOMB (11)
                        
                        retryDialog = (new AlertDialog.Builder(AddNewDeviceActivity.this,
                                AlertDialog.THEME_HOLO_LIGHT)).setTitle(getResources().getString(R.string.info_title))
                                .setMessage(getResources().getString(R.string.add_device_failed))
                                .setPositiveButton(getResources().getString(R.string.try_again),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                
                                                // Same retry steps as the pre-Honeycomb branch
                                                // above, including the AccountSetupTask path in
                                                // setup mode.
                                                String deviceId = deviceIdField.getText().toString();
                                                String password = passwordField.getText().toString();
                                                friendAddRequested = false;
                                                friendAddSucceeded = false;
                                                accountChecked = false;
                                                accountSucceeded = false;
                                                recordDeviceChecked = true;
                                                recordDeviceSucceeded = true;
                                                
                                                if (needSetPassword) {
                                                    if (passwordField.getText().toString()
                                                            .equals(confirmPasswordField.getText().toString())) {
                                                        showConnecting(getResources().getString(R.string.connecting_message));
                                                        new AccountSetupTask(getBaseContext(), PeerManager.getP2PWrapper(),
                                                                PeerManager.normalizeDeviceId(deviceId), password).start();
                                                    } else {
                                                        DeviceUtils.showToast(getBaseContext(),
                                                                getString(R.string.invalidconfirmpassword));
                                                    }
                                                }
                                                DeviceUtils.hideKeyboard(getBaseContext(), deviceIdField);
                                                
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.btn_cancel),
                                        new DialogInterface.OnClickListener() {
                                            
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Same cancel behaviour as the pre-Honeycomb branch:
                                                // setup mode falls back to the plain form, otherwise
                                                // the activity closes.
                                                AddNewDeviceActivity.this.onBackPressed();
                                            }
                                        })
                                .create();
                        retryDialog.show();
                    }// end if (DeviceUtils.getSdkVersion() < 11)
                }
            }
        }
    };
    
    /**
     * Events from PeerManager that wake waitForDeviceOnline; onNotify and onComplete are ignored.
     */
    EventCallback deviceListener = new EventCallback() {
        
        @Override
        public void onError(final String deviceId) {
            // onError counts as an online signal only when it names the device in the ID field,
            // compared after normalization and without case, and the device's owner is the current
            // user.
            String id = PeerManager.normalizeDeviceId(deviceIdField.getText().toString());
            if (!TextUtils.isEmpty(id) && id.equalsIgnoreCase(deviceId)) {
                synchronized (waitLock) {
                    String sDeviceId = PeerManager.getDeviceOwner(id);
                    // Replaces the literal text "\40" with "@" so the owner string can be compared
                    // with currentUser.
                    sDeviceId = sDeviceId.replace("\\40", "@");
                    
                    if (PeerManager.currentUser != null && PeerManager.currentUser.equalsIgnoreCase(sDeviceId)) {
                        onlineReceived = true;
                        Logger.info(TAG, "received online message");
                        waitLock.notifyAll();
                    }
                }
            }
        }
        
        @Override
        public void onResult(EventType event, Object data) {
            switch (event) {
                // Any non-empty device ID in an AddNewCamera event sets xmppReceived and wakes the
                // waiter; the ID is not compared with the field.
                case AddNewCamera: {
                    final String deviceId = String.valueOf(data);
                    if (TextUtils.isEmpty(deviceId)) {
                        Logger.error(TAG, "onAddNewCamera invalid deviceId: " + deviceId);
                        return;
                    }
                    Logger.error(TAG, "onAddNewCamera deviceId: " + deviceId);
                    synchronized (waitLock) {
                        xmppReceived = true;
                        Logger.info(TAG, "received xmpp message");
                        waitLock.notifyAll();
                    }
                    break;
                }
            }
        }
        
        @Override
        public void onNotify(String deviceId, int msg, Object obj) {
            
        }

        @Override
        public void onComplete(String deviceId) {
            
        }
        
    };
    
    /**
     * Needs an ID of at least 12 characters; shorter or null IDs give false. Example: ID
     * "XY-AAAABBBBCCCC" gives the suffix "AAAABBBBCCCC". The first deviceIdList entry containing
     * that suffix ends the scan, and the result is true only if a key of PeerManager.onlineDevices
     * also contains it, all compared in lower case.
     */
    final boolean isDeviceRegistered(String deviceId) {
        boolean bRet = false;
        if (deviceIdList != null && deviceId != null && deviceId.length() >= 12) {
            final String id = deviceId.substring(deviceId.length() - 12);
            for (String item : deviceIdList) {
                if (item.toLowerCase().contains(id.toLowerCase())) {
                    if (PeerManager.onlineDevices != null) {
                        for (String deviceName : PeerManager.onlineDevices.keySet()) {
                            if (deviceName.toLowerCase().contains(id.toLowerCase())) {
                                bRet = true;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return bRet;
    }
    
    /**
     * Posted to the UI thread so callers on any thread can use it.
     */
    final void showConnecting(final String message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is created as cancelable, but setCancelable(false) then overrides
                // that, so only hideConnecting closes it.
                progressDialog = ProgressDialog.show(AddNewDeviceActivity.this, null, message, true,
                        true);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                        R.drawable.loading_anim_large));
                progressDialog.setCancelable(false);
            }
        });
    }
    
    final void hideConnecting() {
        // The null check runs on the calling thread; the dismiss and clear happen later on the UI
        // thread.
        if (progressDialog != null) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            });
        }
    }
    
    /**
     * Replaces the errorDialog reference each time, so onDestroy can only dismiss the latest one.
     * The dialog cannot be cancelled, so OK is the only way to close it.
     */
    final void showErrorDialog(final String message) {
        if (DeviceUtils.getSdkVersion() < 11) {// smaller than HONEYCOMB
            errorDialog = new AlertDialog.Builder(AddNewDeviceActivity.this)
                    .setTitle(getResources().getString(R.string.warning))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            errorDialog.setCancelable(false);
            errorDialog.show();
        } else {// >= HONEYCOMB (11)
            // Same dialog as the branch above, built with the Holo Light theme that this Builder
            // constructor accepts from API 11.
            errorDialog = new AlertDialog.Builder(AddNewDeviceActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(getResources().getString(R.string.warning))
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            errorDialog.setCancelable(false);
            errorDialog.show();
        }// end if (DeviceUtils.getSdkVersion() < 11)
    }
    
}
