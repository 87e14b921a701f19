/*
 * Lets the user pick a camera's time zone from a filterable list and sends the choice to the
 * device named by the "src" extra, over the purchase API or the XMPP sender depending on
 * AppConfig.usePurchaseApi. Typing in the input filters the list adapter, and tapping a zone
 * stores it in timezone and sends it only if it differs from the value the screen opened with. In
 * standalone mode a progress dialog waits for the reply, and a successful reply for the same
 * command pair broadcasts the new zone, sets an OK result and closes the screen. Otherwise the
 * screen returns its result as soon as the command is sent, and a failed reply shows a toast and
 * leaves the screen open.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseListener;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

public class CameraSettingTimezoneEditActivity extends ForegroundAwareActivity {
    EditText timezoneInput;
    /**
     * Current selection; starts as the launch extra and is replaced on each zone tap, then carried
     * in the result and broadcasts.
     */
    String timezone;
    /**
     * Launch value kept for comparison, so picking the same zone closes the screen without sending
     * anything.
     */
    String originalTimezone;
    String timeZoneName;
    String srcId;

    /**
     * Both codes are fixed in onCreate and used to send the command and to reject replies for a
     * different command pair.
     */
    int commandCode;
    int subCommand;
    private ProgressDialog progressDialog;

    /**
     * Handles XMPP replies; the progress dialog is dismissed before the result is checked, so a
     * zero-result reply for another command pair clears the dialog but leaves the screen open.
     */
    private final XmppResultListener xmppListener = new XmppResultListener() {
        @Override
        public void onResult(String src, XmppMessage message, XmppResponse response) {
            // Replies for other devices are ignored; the device id comparison ignores case.
            if (!srcId.equalsIgnoreCase(src)) {
                return;
            }

            dismissProgress();
            if (response.getResultCode() == 0) {
                if (response.getCommand() != commandCode || response.getSubCommand() != subCommand) {
                    return;
                }
                Logger.info("", "setup--receive: timezone=" + timezone);

                // Other components learn the device's new zone from this broadcast before the
                // result is set.
                Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                intent.putExtra("com.talmera.aws.src", src);
                intent.putExtra("com.talmera.aws.timezone", timezone);
                sendBroadcast(intent);

                // The result must be set before finish() so the calling activity receives it.
                returnResult();
                finish();
            } else {
                Logger.info("", "setup--failed: response.getResponse()=" + response.getResultCode());
                DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this, getString(R.string.msg_18));
            }
        }
    };

    /**
     * Same handling as the XMPP listener, plus a branch for replies that arrive after the screen
     * has already closed.
     */
    private final PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onResult(final String src, final int cmd, final int subCmd, final Object response, final int errorCode) {
            if (!srcId.equalsIgnoreCase(src)) {
                return;
            }

            // In non-standalone mode sendTimezoneSetting has already finished the screen, so
            // replies land here; the broadcast goes out only for error code 0 and a matching
            // command pair. In standalone mode a late reply is dropped.
            if (isClosed() || isFinishing()) {
                if (!AppConfig.isStandalone) {
                    finishWithResult(src, errorCode == 0 && cmd == commandCode && subCmd == subCommand);
                }
                return;
            }

            dismissProgress();
            if (errorCode == 0) {
                if (cmd != commandCode || subCmd != subCommand) {
                    return;
                }
                Logger.info("", "setup--receive: timezone=" + timezone);

                Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
                intent.putExtra("com.talmera.aws.src", src);
                intent.putExtra("com.talmera.aws.timezone", timezone);
                sendBroadcast(intent);

                returnResult();
                finish();
            } else {
                Logger.info("", "setup--failed: response.getResponse()=" + errorCode);
                DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this, getString(R.string.msg_18));
            }
        }
    };

    @Override
    public void onCreate(Bundle data) {
        super.onCreate(data);
        // Phones are locked to portrait, other devices to sensor landscape.
        setRequestedOrientation(DeviceUtils.isPhone(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.camera_setting_timezone_edit);
        srcId = getIntent().getStringExtra("com.talmera.aws.src");
        timezone = getIntent().getStringExtra("com.talmera.aws.timezone");
        originalTimezone = timezone;
        Logger.info("", "setup--onCreate: mSrcid=" + srcId + ", timezone=" + timezone);
        // Missing extra defaults to false, which selects the settings-screen codes below.
        boolean addCamera = getIntent().getBooleanExtra("com.talmera.aws.AddCamera", false);
        Logger.debug("CameraSettingTimezoneEditActivity", "From add camera: " + addCamera);
        // command and sub-command codes differ between the add-camera flow and the settings screen
        if(addCamera){
            commandCode = 1824;
            subCommand = 1;
        }else {
            commandCode = 1793;
            subCommand = 18;
        }
        initViews();
    }

    @Override
    public void onPause() {
        DeviceUtils.hideKeyboard(this, timezoneInput);
        super.onPause();
    }

    private void initViews() {
        // Readable name for the launch zone, used to prefill the input.
        timeZoneName = TimeZoneUtils.formatTimeZone(this, timezone);
        Logger.info("", "setup--initViews: timeZoneName=" + timeZoneName + ", timezone=" + timezone);
        findViewById(R.id.timezone_edit_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TimezoneListAdapter adapter = new TimezoneListAdapter(this, this);
        // Starts the list with an empty constraint before any text is typed.
        adapter.getFilter().filter("");
        ListView listView = (ListView) findViewById(R.id.timezone_edit_lv_timezone_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtils.hideKeyboard(CameraSettingTimezoneEditActivity.this, timezoneInput);
                Object item = adapter.getItem(position);
                // String items carry no zone and are ignored; other items resolve to a zone
                // description by position.
                if (!(item instanceof String)) {
                    timezone = adapter.getZoneDescription(position);
                    String timeZoneName = TimeZoneUtils.formatTimeZone(CameraSettingTimezoneEditActivity.this, timezone);
                    timezoneInput.setText(timeZoneName);
                    timezoneInput.selectAll();
                    // setText above fires the TextWatcher, which filters by the formatted name;
                    // this later call resets the filter to empty.
                    adapter.getFilter().filter("");

                    // Choosing the original zone closes without setting a result.
                    if (timezone.equals(originalTimezone)) {
                        finish();
                    } else {
                        sendTimezoneSetting(srcId, subCommand, timezone);
                    }
                }
            }
        });

        timezoneInput = (EditText) findViewById(R.id.timezone_edit_etwbl_new_timezone);
        timezoneInput.setText(timeZoneName);
        timezoneInput.selectAll();
        // Every edit re-filters the list by the full current text.
        timezoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sets RESULT_OK with the current zone but does not finish; callers call finish() afterwards.
     */
    final void returnResult() {
        Intent intent = new Intent();
        intent.setAction("com.talmera.aws.ResultActionTimezone");
        intent.putExtra("com.talmera.aws.timezone", timezone);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The command parameter is sent as the sub-command, while the main code always comes from
     * commandCode. A null or empty src sends nothing and leaves the screen open.
     */
    final void sendTimezoneSetting(final String src, final int command, final Object data) {
        if (src == null || "".equals(src)) {
            return;
        }

        // either wait for the device's reply or return to the caller right away
        if (AppConfig.isStandalone) {
            showProgress(null, getString(R.string.set_time_zone));
        } else {
            // Non-standalone mode sets the result and finishes before the command is even sent,
            // without a broadcast; only the purchase listener's closed-screen branch can broadcast
            // later.
            finishWithResult(src, false);
        }

        // The same listener pair decides success for either transport.
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.sendCommand(src, commandCode, command, data, purchaseListener);
        } else {
            XmppSender.send(src, new XmppValueMessage(commandCode, command, data), xmppListener);
        }
    }

    /**
     * Uses the application context for the broadcast because this can run from a listener after
     * the activity has finished.
     */
    private void finishWithResult(String src, boolean needNotification) {
        if (needNotification) {
            Context context = IPCamApplication.getAppContext();

            Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
            intent.putExtra("com.talmera.aws.src", src);
            intent.putExtra("com.talmera.aws.timezone", timezone);
            context.sendBroadcast(intent);
        }

        returnResult();
        finish();
    }

    /**
     * Tapping outside cannot cancel the dialog; only the key listener below can close it.
     */
    private void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog, clears the field and closes the screen while the
                // command may still be in flight.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    progressDialog = null;

                    finish();
                }
                // Returning true consumes every key, so no other key reaches the dialog while it
                // is shown.
                return true;
            }
        });
    }

    /**
     * Null check and reset make repeated calls harmless, for example from both a reply and the
     * back key.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
