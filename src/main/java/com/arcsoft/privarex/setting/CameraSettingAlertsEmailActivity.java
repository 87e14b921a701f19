/*
 * Keeps the alert e-mail list for one camera, named by the source id taken from the launching
 * intent. onCreate fills emailList from the caller's extra, or asks UPNSManager.getEmailList when
 * that extra is absent. addEmail and removeEmail send each change to UPNSManager first and touch
 * emailList only when the callback reports code 0. The adapter is notified after every change to
 * the list, and finish always packs the current list into the result.
 */
package com.arcsoft.privarex.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.talmera.aws.R;
import com.arcsoft.privarex.upns.ResultCallback;
import com.arcsoft.privarex.upns.UPNSManager;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail addresses a camera's alerts are sent to: the list (given by the caller or loaded
 * from the push service), adding an address, and removing one with a long press. Leaving returns
 * the list to the caller.
 */
public class CameraSettingAlertsEmailActivity extends ForegroundAwareActivity {
    static final String TAG = "CameraSettingAlertsEmailActivity";

    /**
     * Final and only ever cleared and refilled, so the instance that finish returns is the same
     * one the callbacks changed.
     */
    final ArrayList<String> emailList = new ArrayList<String>();
    private String srcId;
    private EmailListAdapter adapter;
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_alerts_email);
        // getStringExtra gives null when the caller sent no source; the value is passed unchanged
        // to every UPNSManager call.
        srcId = getIntent().getStringExtra("com.talmera.aws.src");
        adapter = new EmailListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.alerts_email_lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The address is passed rather than the position; removeEmail later drops it by
                // value, and the list stays untouched until the service replies.
                removeEmail(emailList.get(position));
                return true;
            }
        });
        addressEdit = (EditText) findViewById(R.id.alerts_email_et_address);
        findViewById(R.id.alerts_email_tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed here, so an address typed with surrounding spaces is checked and stored
                // without them.
                addEmail(addressEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.alerts_email_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any non-null extra, even an empty list, skips the service load; only an absent extra
        // starts it.
        ArrayList<String> given = getIntent().getStringArrayListExtra("com.talmera.aws.AlertsNotificationEmail");
        if (given != null) {
            emailList.addAll(given);
            adapter.notifyDataSetChanged();
        } else {
            UPNSManager.getEmailList(srcId, new ResultCallback() {
                @Override
                @SuppressWarnings("unchecked")
                public void onResult(int code, Object result) {
                    // Only a non-null result decides whether the list is replaced, and a reply
                    // that arrives while the screen is finishing is ignored.
                    if (!isFinishing() && result != null) {
                        emailList.clear();
                        // Unchecked cast: the result is taken to be a List of String.
                        emailList.addAll((List<String>) result);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    final void addEmail(final String email) {
        // Empty input and anything the platform e-mail pattern rejects never reach the network;
        // for example "abc" only shows the invalid toast.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DeviceUtils.showToast(this, R.string.alerts_email_invalid);
            return;
        }
        if (emailList.contains(email)) {
            return;
        }
        UPNSManager.addEmail(srcId, email, new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (isFinishing()) {
                    return;
                }
                // On code 0 the address is appended at the end and the input field is cleared; on
                // any other code the list and the field keep their contents.
                if (code == 0) {
                    emailList.add(email);
                    adapter.notifyDataSetChanged();
                    addressEdit.setText("");
                } else {
                    DeviceUtils.showToast(CameraSettingAlertsEmailActivity.this, R.string.setting_failed);
                }
            }
        });
    }

    /**
     * No local check is made, and the row stays listed until the reply reports code 0.
     */
    final void removeEmail(final String email) {
        UPNSManager.removeEmail(srcId, email, new ResultCallback() {
            @Override
            public void onResult(int code, Object result) {
                if (isFinishing()) {
                    return;
                }
                if (code == 0) {
                    emailList.remove(email);
                    adapter.notifyDataSetChanged();
                } else {
                    DeviceUtils.showToast(CameraSettingAlertsEmailActivity.this, R.string.setting_failed);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Because finish is overridden, both the back title and a system back deliver the list;
        // the result intent carries the action string as well as the extra.
        Intent data = new Intent("com.talmera.aws.ResultActionNotificationEmail");
        data.putStringArrayListExtra("com.talmera.aws.AlertsNotificationEmail", emailList);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
