/*
 * Resolves the camera from the src extra and wires up the PTZ buttons, the recover label and the
 * time spinner. It then shows a progress dialog and starts LoadSettingsTask, which closes that
 * dialog. The text of recoverTextView doubles as state. When it equals recoverOptions[0],
 * automatic return is off. Otherwise it reads recoverOptions[1] plus the picked time, and
 * LensPositionResultListener reads it when saving. Commands go out through XmppSender, or through
 * PurchaseManager for settings when AppConfig.usePurchaseApi is set. A failure on either route
 * only raises a toast, and only while the activity is not finishing.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.StringUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_DeviceLensPTZ;

/**
 * The camera's monitor position: the pan/tilt buttons move the lens, and the current position can
 * be saved as the one the camera returns to, optionally by itself after a chosen number of
 * seconds (setting 96).
 */
public class CameraSettingMonitorActivity extends ForegroundAwareActivity {
    /**
     * Looked up first among the user's own cameras and then among shared ones. If neither list has
     * it, the activity finishes before any view is set up.
     */
    CameraInfo cameraInfo;
    /**
     * Null until LoadSettingsTask succeeds. It stays null after a failed load.
     */
    Profile profile;
    /**
     * One instance, reused across saves. LensPositionResultListener overwrites all five of its
     * fields on each successful reply.
     */
    final SETTING_DeviceLensPTZ lensPtz = new SETTING_DeviceLensPTZ();
    /**
     * Index 0 is the "off" label, used in comparisons. Index 1 is the prefix of the "on" label.
     * The order must not change.
     */
    String[] recoverOptions;
    TextView recoverTextView;
    Spinner timePicker;
    /**
     * Non-null while the load-failure dialog is open, which keeps showLoadFailed from stacking a
     * second one.
     */
    AlertDialog alertDialog;
    boolean ptzSupported;
    ImageButton leftButton;
    ImageButton rightButton;
    ImageButton upButton;
    ImageButton downButton;
    /**
     * At most one dialog exists at a time. Null means none is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Successful replies are ignored. The isFinishing check keeps a failure toast from appearing
     * while the activity is closing.
     */
    private final XmppResultListener commandListener = new XmppResultListener() {
        @Override
        public void onResult(String srcId, XmppMessage message, XmppResponse response) {
            if (response.getResultCode() != 0 && !isFinishing()) {
                DeviceUtils.showToast(CameraSettingMonitorActivity.this, R.string.setting_failed);
            }
        }
    };

    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onResult(String srcId, int command, int subCommand, Object data, int result) {
            if (result != 0 && !isFinishing()) {
                DeviceUtils.showToast(CameraSettingMonitorActivity.this, R.string.setting_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String srcId = getIntent().getStringExtra("com.talmera.aws.src");
        cameraInfo = CameraManager.getInstance().findCameraById(srcId);
        if (cameraInfo == null) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(srcId);
        }
        if (cameraInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.camera_setting_monitor);
        ptzSupported = StringUtils.isBit4ClearAlias(cameraInfo.getFeatureFlags());

        // One listener instance serves all four buttons and receives their click, long-click and
        // touch events.
        PtzButtonListener ptzListener = new PtzButtonListener(this);
        leftButton = bindPtzButton(R.id.ib_ptz_left, ptzListener);
        rightButton = bindPtzButton(R.id.ib_ptz_right, ptzListener);
        upButton = bindPtzButton(R.id.ib_ptz_up, ptzListener);
        downButton = bindPtzButton(R.id.ib_ptz_down, ptzListener);

        recoverOptions = new String[] {getString(R.string.setting_monitor_recover_off),
                getString(R.string.setting_auot_recover_monitor_location)};
        timePicker = (Spinner) findViewById(R.id.monitor_sp_time);
        timePicker.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.setting_monitor_recover_times)));
        timePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new pick rewrites the label only while return is on. While return is off, the
                // pick is kept and used the next time the label is tapped on.
                if (!recoverOptions[0].equals(recoverTextView.getText())) {
                    showRecoverTime();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recoverTextView = (TextView) findViewById(R.id.monitor_tv_recover);
        // Starts as "off" until LoadSettingsTask sets the label from the loaded profile.
        recoverTextView.setText(recoverOptions[0]);
        // A tap switches automatic return on (with the chosen time) or off.
        recoverTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recoverOptions[0].equals(recoverTextView.getText())) {
                    showRecoverTime();
                } else {
                    recoverTextView.setText(recoverOptions[0]);
                }
            }
        });
        findViewById(R.id.monitor_tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveMonitorTask(CameraSettingMonitorActivity.this).execute();
            }
        });
        findViewById(R.id.monitor_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown before the task starts. LoadSettingsTask.onPostExecute dismisses it on both
        // success and failure.
        showProgressDialog(null, getString(R.string.connecting_message));
        new CameraSettingMonitorActivity$LoadSettingsTask(this).execute();
    }

    private ImageButton bindPtzButton(int id, PtzButtonListener listener) {
        ImageButton button = (ImageButton) findViewById(id);
        button.setOnClickListener(listener);
        button.setOnLongClickListener(listener);
        button.setOnTouchListener(listener);
        return button;
    }

    final void showRecoverTime() {
        // The picked spinner item is appended as text. When saving, LensPositionResultListener
        // parses the spinner item itself, not this label.
        recoverTextView.setText(String.format("%s %s", recoverOptions[1], timePicker.getSelectedItem()));
    }

    /**
     * Moves the lens: command 5 takes one step, 0x52 moves on until sent again with direction 0.
     * Directions: 1 left, 2 right, 3 up, 4 down.
     */
    final void sendPtzCommand(int command, int direction) {
        // The direction is boxed as the message value. Replies go to commandListener, which reacts
        // only to failures.
        XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, command, Integer.valueOf(direction)), commandListener);
    }

    /**
     * Asks the camera for its current lens position; the reply fills lensPtz together with the
     * chosen return setting.
     */
    final void beginSave() {
        // A fresh listener is created for each save, so overlapping saves each get their own reply
        // handler, but they share lensPtz.
        XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1792, 81), new CameraSettingMonitorActivity$LensPositionResultListener(this));
    }

    /**
     * The sub-command and value are the same on both routes. Only the transport and the listener
     * that reports failure differ.
     */
    final void updateSetting(int subCommand, Object value) {
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(cameraInfo.getSrcId(), subCommand, value, purchaseListener);
        } else {
            XmppSender.send(cameraInfo.getSrcId(), new XmppValueMessage(1793, subCommand, value), commandListener);
        }
    }

    final void showProgressDialog(String title, String message) {
        // The null check stops repeated calls from stacking dialogs. The arguments true and false
        // make the dialog indeterminate and not cancelable.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
            progressDialog.setOnKeyListener(new CameraSettingMonitorActivity$ProgressBackKeyListener(this));
        }
    }

    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field lets the next showProgressDialog create a new dialog.
            progressDialog = null;
        }
    }

    final void showLoadFailed() {
        if (alertDialog != null) {
            return;
        }
        // The OK button's listener clears alertDialog again, so a later failure can show a new
        // dialog.
        alertDialog = DialogBuilder.newBuilder(this).setTitle(R.string.hmm)
                .setMessage(R.string.setting_operation_failed)
                .setPositiveButton(R.string.btn_ok, new CameraSettingMonitorActivity$LoadFailedOkButtonListener(this)).create();
        alertDialog.show();
    }
}
