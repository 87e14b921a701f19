/*
 * Lets the user rename one camera, identified by the source id passed in the intent. The name
 * comes from a text field or a list of suggested names, and both keep the shared deviceName field
 * current. On confirm, the name is checked for emptiness, UTF-8 size and clashes with other
 * cameras. It is then sent as a rename command over the purchase API or XMPP, using a command id
 * and version chosen in onCreate. On a matching success reply, the new name is broadcast, stored
 * on the camera record, persisted and returned to the caller before the screen closes.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CameraProviderHelper;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

public class CameraSettingDeviceNameEditActivity extends ForegroundAwareActivity {

    /**
     * Source id of the camera being renamed. Replies whose source differs are ignored.
     */
    String srcId;
    /**
     * Current candidate name, kept in step with the text field by the text watcher and by
     * suggestion clicks.
     */
    String deviceName;
    /**
     * Name at launch, used to skip sending a request when nothing changed.
     */
    private String originalName;
    /**
     * Version sent with the rename command. It can switch to the fallback pair after a -1 reply.
     */
    int requestVersion;
    int requestType;
    /**
     * Counts fallback retries for one confirm so the -1 fallback happens at most once. It is reset
     * on each confirm.
     */
    int retryCount = 0;
    private ProgressDialog progressDialog;
    EditText nameEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.camera_setting_device_name_edit);
        srcId = getIntent().getStringExtra("com.talmera.aws.src");
        deviceName = getIntent().getStringExtra("com.talmera.aws.devicename");
        // An absent extra becomes an empty string so the later length and setSelection calls have
        // a value.
        if (deviceName == null) {
            deviceName = "";
        }
        originalName = deviceName;
        Logger.info("", "setup--rename device: deviceName=" + deviceName + ", mSrcid=" + srcId);
        boolean fromAddCamera = getIntent().getBooleanExtra("com.talmera.aws.AddCamera", false);
        Logger.debug("CameraSettingDeviceNameEditActivity", "From add camera: " + fromAddCamera);
        // Command id and version used for the rename request
        if (fromAddCamera && AppConfig.appMode != AppMode.Gospell) {
            requestType = 1824;
            requestVersion = 2;
        } else {
            requestType = 1793;
            requestVersion = 1;
        }
        initViews();
    }

    @Override
    public void onPause() {
        DeviceUtils.hideKeyboard(this, nameEditText);
        super.onPause();
    }

    /**
     * Wires the title tap and the keyboard Done action to confirmRename, fills the suggestion
     * list, and sets up the name field.
     */
    private void initViews() {
        findViewById(R.id.device_name_edit_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRename(nameEditText);
            }
        });
        DeviceNameAdapter adapter = new DeviceNameAdapter(this, this);
        adapter.getFilter().filter("");
        ListView suggestNames = (ListView) findViewById(R.id.device_name_edit_lv_name_list);
        suggestNames.setAdapter(adapter);
        suggestNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtils.hideKeyboard(CameraSettingDeviceNameEditActivity.this, nameEditText);
                // Copies the chosen suggestion into deviceName and the field, with the cursor at
                // the end. setText also fires the text watcher with the same value.
                deviceName = String.valueOf(adapter.getItem(position));
                nameEditText.setText(deviceName);
                nameEditText.setSelection(deviceName.length());
                adapter.getFilter().filter("");
            }
        });
        nameEditText = (EditText) findViewById(R.id.device_name_edit_etwbl_new_name);
        nameEditText.setText(deviceName);
        nameEditText.setSelection(deviceName.length());
        // Typed input is capped at 80 UTF-16 chars. The initial text is set before this filter is
        // attached.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView view, int actionId, KeyEvent keyEvent) {
                boolean res = true;
                // Only Done is consumed. Other actions return false so the default editor handling
                // still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    confirmRename(view);
                    break;
                    default:
                    res = false;
                }
                return res;
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps deviceName equal to the field's full text after every edit.
                deviceName = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Shows the keyboard 200 ms after setup rather than immediately.
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.showKeyboard(CameraSettingDeviceNameEditActivity.this, nameEditText);
            }
        }, 200);
    }

    /**
     * Checks run in order: empty, UTF-8 size, then name clash. Only a name that passes all three
     * reaches the send step. Any exception, such as one from the encoding lookup, is only printed.
     */
    private void confirmRename(TextView view) {
        try {
            if (TextUtils.isEmpty(deviceName)) {
                DeviceUtils.showToast(this, R.string.invalid_name);
            } else if (deviceName.getBytes("UTF-8").length >= 256) {
                DeviceUtils.showToast(this, String.format(this.getString(R.string.limited_name_length), 255));
            } else if (isNameTaken(deviceName)) {
                DeviceUtils.showToast(this.getApplicationContext(), this.getString(R.string.name_same_with_other));
            } else {
                DeviceUtils.hideKeyboard(this, view);
                // An unchanged name closes the screen without contacting the camera.
                if (TextUtils.isEmpty(deviceName) || deviceName.equals(originalName)) {
                    finish();
                } else {
                    // Starts each confirm with no retries so the fallback in the XMPP listener is
                    // available again.
                    retryCount = 0;
                    sendSetNameRequest(srcId, requestVersion, deviceName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when duplicates are disallowed and some other camera has exactly this
     * display name. Matching is case-sensitive. The current camera is skipped by a
     * case-insensitive source id match.
     */
    private boolean isNameTaken(String deviceName) {
        if (!AppConfig.allowDuplicateNames) {
            for (CameraInfo eachCam : CameraManager.getInstance().getCameras()) {
                if (!eachCam.getSrcId().equalsIgnoreCase(srcId) && eachCam.getDisplayName().equals(deviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only sets the activity result carrying the new name. Callers call finish() afterwards.
     */
    final void sendResult() {
        Intent intent = new Intent();
        intent.setAction("com.talmera.aws.ResultActionDeviceName");
        intent.putExtra("com.talmera.aws.devicename", deviceName);
        setResult(RESULT_OK, intent);
    }

    /**
     * The command id comes from the requestType field while the version comes from the argument,
     * and data is the name. Nothing is sent for a null or empty srcId.
     */
    final void sendSetNameRequest(final String srcId, final int version, final Object data) {
        if (srcId != null && !"".equals(srcId)) {
            // With waiting enabled, a blocking progress dialog is shown and the reply decides what
            // happens. Otherwise the result is set and the screen finishes right away, and the
            // command is still sent.
            if (AppConfig.waitForRenameResult) {
                showProgress(null, getString(R.string.rename_device));
            } else {
                applyNewName(srcId, false);
            }
            if (AppConfig.usePurchaseApi) {
                PurchaseManager.sendCommand(srcId, requestType, version, data, purchaseListener);
            } else {
                XmppValueMessage msg = new XmppValueMessage(requestType, version, data);
                XmppSender.send(srcId, msg, xmppListener);
            }

        }
    }

    private final XmppResultListener xmppListener = new XmppResultListener() {
        @Override
        public void onResult(String src, XmppMessage msg, XmppResponse response) {
            // Replies for other cameras, or with an empty source, are dropped.
            if ("".equals(src) || !srcId.equals(src)) return;

            if (response.getResultCode() == 0) {
                dismissProgress();
                // A success reply whose command and subcommand do not match the current pair only
                // dismisses the dialog, and the screen stays open.
                if (response.getCommand() == requestType &&
                        response.getSubCommand() == requestVersion) {
                    Logger.info("", "setup--receive: deviceName=" + deviceName);
                    Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                    intent.putExtra("com.talmera.aws.src", src);
                    intent.putExtra("com.talmera.aws.devicename", deviceName);
                    sendBroadcast(intent);
                    CameraInfo camera = CameraManager.getInstance().findCameraById(src);
                    // In HemuPro mode, a camera not among the owned ones is also looked up among
                    // the shared cameras.
                    if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                        camera = CameraManager.getInstance().findSharedCameraById(src);
                    }
                    camera.setDisplayName(deviceName);
                    CameraProviderHelper.updateCamera(getContentResolver(), camera);
                    sendResult();
                    finish();
                }
            } else {
                Logger.info("", "setup--failed: response.getResponse()=" + response.getResultCode());
                // Retry once with the other command id and version
                if (response.getResultCode() == -1 && retryCount == 0 && requestType == 1824 && requestVersion == 2) {
                    requestType = 1793;
                    requestVersion = 1;
                    retryCount++;
                    dismissProgress();
                    sendSetNameRequest(srcId, requestVersion, deviceName);
                } else {
                    dismissProgress();
                    DeviceUtils.showToast(CameraSettingDeviceNameEditActivity.this, getString(R.string.msg_18));
                }
            }
        }
    };

    /**
     * When success is true, it broadcasts the name, updates and persists the camera through the
     * application context, which stays usable after this screen closes. In every case it sets the
     * result and finishes.
     */
    private void applyNewName(final String srcid, boolean success) {
        if (success) {
            Context appContext = IPCamApplication.getAppContext();
            Intent intent = new Intent("com.talmera.aws.SetDeviceName");
            intent.putExtra("com.talmera.aws.src", srcid);
            intent.putExtra("com.talmera.aws.devicename", deviceName);
            appContext.sendBroadcast(intent);
            CameraInfo camera = CameraManager.getInstance().findCameraById(srcid);
            if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                camera = CameraManager.getInstance().findSharedCameraById(srcid);
            }
            camera.setDisplayName(deviceName);
            CameraProviderHelper.updateCamera(appContext.getContentResolver(), camera);
        }
        sendResult();
        finish();
    }

    private void showProgress(String title, String message) {
        // The dialog is shown as indeterminate, then made non-cancelable with
        // setCancelable(false).
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first Back press, ignoring repeats, so Back cannot dismiss the
                // dialog while a reply is pending.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * Safe to call repeatedly. Nulling the field makes later calls do nothing until the next
     * showProgress.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onResult(String src, int responseType, int responseVersion, Object data, int result) {
            // Same source filter as the XMPP listener.
            if ("".equals(src) || !srcId.equals(src)) return;

            // The reply is handled on screen only when isClosed() and isFinishing() are both
            // false. This listener has no -1 fallback, and any non-zero result shows the failure
            // toast.
            if (!isClosed() && !isFinishing()) {
                dismissProgress();
                if (result == 0) {
                    if (responseType == requestType && responseVersion == requestVersion) {
                        Logger.info("", "setup--receive: deviceName=" + deviceName);
                        Intent intent = new Intent("com.talmera.aws.SetDeviceName");
                        intent.putExtra("com.talmera.aws.src", src);
                        intent.putExtra("com.talmera.aws.devicename", deviceName);
                        sendBroadcast(intent);
                        CameraInfo camera = CameraManager.getInstance().findCameraById(src);
                        if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
                            camera = CameraManager.getInstance().findSharedCameraById(src);
                        }
                        camera.setDisplayName(deviceName);
                        CameraProviderHelper.updateCamera(getContentResolver(), camera);
                        sendResult();
                        finish();
                    }
                } else {
                    Logger.info("", "setup--failed: response.getResponse()=" + result);
                    DeviceUtils.showToast(CameraSettingDeviceNameEditActivity.this, getString(R.string.msg_18));
                }
            } else if (!AppConfig.waitForRenameResult) {
                applyNewName(src, result == 0 && responseType == requestType && responseVersion == requestVersion);
            }
        }
    };

}
