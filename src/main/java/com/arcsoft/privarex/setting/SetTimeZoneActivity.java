/*
 * Lets the user pick a time zone from a list and sends it to a camera, either directly by IP
 * address through DeviceConfigurator or remotely as an XMPP value message. The launching intent
 * supplies the device id, the local-mode flag, the current zone and the IP address. A progress
 * dialog stays up while a request is pending. It is dismissed by the XMPP result callback or by a
 * registered broadcast; only a SetDeviceTimeZone broadcast also closes the screen on success or
 * shows a failure toast.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.discovery.DeviceConfigurator;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SetTimeZoneActivity extends ForegroundAwareActivity
{
    static final String tag = SetTimeZoneActivity.class.getSimpleName();
    String srcId;
    String timeZone;
    String ipAddress;
    boolean localSetting = false;
    private AlertDialog dialog;
    private ProgressDialog progressDialog = null;
    private ListView listView;
    private TimeZoneAdapter adapter;
    /**
     * Filled in initViews before the adapter is created.
     */
    List<HashMap<String, Object>> timeZones = new ArrayList();

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent i)
        {
            // Any broadcast for either registered action dismisses the dialog, but only
            // SetDeviceTimeZone is acted on further.
            dismissProgress();
            String action = i.getAction();
            boolean ok = i.getBooleanExtra("com.talmera.aws.ConfigResult", false);
            if (action.equals("com.talmera.aws.SetDeviceTimeZone"))
            {
                if (ok)
                {
                    // On success the screen closes and the toast is shown through the base
                    // context.
                    finish();
                    DeviceUtils.showToast(getBaseContext(), getString(R.string.set_timezone_success));
                }
                else
                {
                    DeviceUtils.showToast(getBaseContext(), getString(R.string.set_timezone_failed));
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_camera_timezone);
        this.srcId = getIntent().getStringExtra("com.talmera.aws.src");
        // Defaults to false, so a missing extra means the remote XMPP path is used.
        this.localSetting = getIntent().getBooleanExtra("com.talmera.aws.bLocalSetting", false);
        this.timeZone = getIntent().getStringExtra("com.talmera.aws.timezone");
        this.ipAddress = getIntent().getStringExtra("com.talmera.aws.IpAddress");

        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talmera.aws.GetDeviceTimeZone");
        filter.addAction("com.talmera.aws.SetDeviceTimeZone");
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(this.receiver, filter);
    }

    public void onDestroy()
    {
        // Open dialogs are closed before the activity's window goes away.
        dismissProgress();
        if (this.dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    private void initViews()
    {
        findViewById(R.id.time_zone_tv_back_logo).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        this.listView = ((ListView)findViewById(R.id.list));
        this.listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // A list item that does not convert to a TimeZone makes the click do
                        // nothing.
                        TimeZone selTz = TimeZoneUtils.toTimeZone(parent.getItemAtPosition(position));
                        if (selTz != null)
                        {
                            // The offset is in seconds at the current instant, daylight saving
                            // included; a zone at UTC+8 without daylight saving gives 28800.
                            String timeZone = selTz.getID() + " " + TimeZoneUtils.getDisplayName(selTz) + " offset " + selTz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
                            Logger.error(SetTimeZoneActivity.tag, "click time zone String : " + timeZone);

                            SetTimeZoneActivity.this.showProgress(null, SetTimeZoneActivity.this.getString(R.string.connecting_message));
                            if (SetTimeZoneActivity.this.localSetting)
                            {
                                // The local path uses the IP address from the intent.
                                new DeviceConfigurator(SetTimeZoneActivity.this).setTimeZone(SetTimeZoneActivity.this.srcId, SetTimeZoneActivity.this.ipAddress, 9005, timeZone);
                            }
                            else
                            {
                                // sendRequest shows its own progress dialog too; showProgress
                                // first dismisses the one shown above, so only one stays up.
                                SetTimeZoneActivity.this.sendRequest(18, timeZone);
                            }
                        }
                    }
                }
        );
        // The second argument is passed as false.
        this.timeZones = TimeZoneUtils.getTimeZoneList(this, false);
        this.adapter = new TimeZoneAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes the screen, the same as the back logo.
            finish();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void showProgress(String title, String message)
    {
        // The dialog is made non-cancelable right after creation, so back presses do not close it
        // while a request is pending. One already shown is dismissed first, as only the newest is
        // tracked for dismissal.
        dismissProgress();
        this.progressDialog = ProgressDialog.show(this, title, message, true, true);
        this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                // The search key is consumed; every other key gets default handling, which for
                // back does nothing because the dialog is non-cancelable.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
    }

    final void dismissProgress()
    {
        // Calling it with no dialog shown does nothing, so it can be called repeatedly.
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void sendRequest(int type, Object value)
    {
        showProgress(null, getString(R.string.connecting_message));
        XmppSender.send(this.srcId, new XmppValueMessage(1793, type, value), new XmppResultListener()
        {
            @Override
            public void onResult(String user, XmppMessage xmppMessage, XmppResponse xmppResponse)
            {
                // Success and failure are handled alike: the dialog is only dismissed, with no
                // toast and no finish.
                dismissProgress();
            }
        });
    }
}
