/*
 * Shows one camera's SD card status screen. The percentage text and progress bar come from intent
 * extras. The unmount and format buttons are hidden by config flags. Card details then load in a
 * background task for the camera found by the intent's source id. Unmounting needs the user to
 * confirm in a dialog first. Formatting is handled by a separate listener. Loading, unmounting and
 * sendCommand each call showProgressDialog, and dismissProgressDialog closes the dialog and clears
 * the shared field.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;

public class CameraSettingHemuC20LocalStorageStatusActivity extends
        ForegroundAwareActivity {
    /**
     * This stays null when neither lookup finds the source id. In that case loading, unmounting
     * and formatting do nothing.
     */
    CameraInfo camera;
    TextView storagePercentView;
    ProgressBar storageProgress;
    View hasCardLayout;
    View noCardLayout;
    /**
     * Reset to false when an unmount starts. While it is true, the unmount button ignores clicks
     * without opening the dialog.
     */
    boolean cardUninstalled = false;
    /**
     * Created when the activity is built, so it is non-null before any load has run.
     */
    SDCardUsage sdCardUsage = new SDCardUsage();
    private TextView titleView;
    private TextView uninstallCardButton;
    private TextView formatCardButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait. Other devices follow the sensor within landscape.
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.activity_hemu_c20_local_storage_status);
        // The lookup first checks the user's own cameras. Shared cameras are searched only in
        // HemuPro mode, and only when the first lookup misses.
        camera = CameraManager.getInstance().findCameraById(
                getIntent().getStringExtra("com.talmera.aws.src"));
        if (camera == null && AppConfig.appMode == AppMode.HemuPro) {
            camera = CameraManager.getInstance().findSharedCameraById(
                    getIntent().getStringExtra("com.talmera.aws.src"));
        }
        // This must run after the camera is resolved, because initViews calls loadStorageInfo,
        // which skips its work when the camera is null.
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_title);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // storage_percent
        storagePercentView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_storage_percent);
        // Both values come from the caller. A missing text extra sets null text, and a missing
        // progress extra leaves the bar at 0.
        String storageInfo = getIntent().getStringExtra("com.talmera.aws.HemuC20StorageInfo");
        storagePercentView.setText(storageInfo);

        //storage progressbar
        storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
        int progress = getIntent().getIntExtra("com.talmera.aws.HemuC20StorageProgress",0);
        storageProgress.setProgress(progress);

        //uninstall
        uninstallCardButton = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
        // Only the visibility changes here. The click listener below is still attached to the
        // hidden button.
        if (!AppConfig.sdCardUninstallEnabled) {
            uninstallCardButton.setVisibility(View.GONE);
        }

        uninstallCardButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (cardUninstalled) {
                    return;
                }
                Builder dlg = new Builder(CameraSettingHemuC20LocalStorageStatusActivity.this, R.style.Theme_Dialog_Alert);
                dlg.setTitle(R.string.setting_block_hemu_c20_local_storage_uninstall_card_title);
                dlg.setMessage(R.string.setting_block_hemu_c20_local_storage_uninstall_card_ok_cancel);
                // Cancelling and the negative button both do nothing. Only the positive button
                // reaches uninstallCard.
                dlg.setCancelable(true);
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

                dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        uninstallCard();
                    }
                });
                dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });
                dlg.create().show();
            }
        });

        hasCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
        noCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);

        //load sdcard info
        loadStorageInfo();

        formatCardButton = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_format_card);

        if (AppConfig.sdCardFormatEnabled == false) {
            formatCardButton.setVisibility(View.GONE);
        }

        // The listener gets this activity as its only argument.
        formatCardButton.setOnClickListener(new CameraSettingHemuC20LocalStorageStatusActivity$FormatCardClickListener(this));
    }

    final void uninstallCard() {
        if (camera != null) {
            // The flag is cleared before the task starts, so the state is fresh for each unmount
            // attempt.
            cardUninstalled = false;
            showProgressDialog();
            new CameraSettingHemuC20LocalStorageStatusActivity$UnmountCardTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling.
        finish();
        super.onBackPressed();
    }

    private void showProgressDialog() {
        if (AppConfig.progressDialogEnabled) {
            // dismissProgressDialog sets the field to null. So the else branch only re-shows a
            // dialog that was never dismissed, such as when a second operation starts before the
            // first ends. With the flag off, no dialog is made, and dismissing does nothing.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
                // ProgressDialog.show is passed cancelable=true, but this call overrides it. Back
                // presses then cannot close the dialog while work is pending.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
            } else {
                progressDialog.show();
            }
        }
    }

    final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field makes the next showProgressDialog build a new dialog instead
                // of reusing a dismissed one.
                progressDialog = null;
            }
        } catch (Exception t) {
            Logger.info("CameraSettingHemuC20LocalStorageStatusActivity",
                    "dismiss progress circle occur unexpected error: " + t.getMessage());
            t.printStackTrace();
        }
    }

    /**
     * 获取SDCard存储信息
     */
    final void loadStorageInfo() {
        if (camera != null) {
            showProgressDialog();
            new CameraSettingHemuC20LocalStorageStatusActivity$LoadStorageInfoTask(this).execute(new Void[0]);
        }
    }

    /**
     * Sends an XMPP command of type 1793 to the camera. The reply goes to StorageCommandResultListener, which
     * branches on the same cmd value.
     */
    final void sendCommand(int cmd) {
        // Without a camera nothing is sent and no progress dialog appears.
        if (camera == null) {
            return;
        }
        showProgressDialog();
        // The cmd value is sent as the message value. For example, sendCommand(5) sends message
        // type 1793 with value 5.
        XmppValueMessage msg = new XmppValueMessage(1793, cmd);
        XmppSender.send(camera.getSrcId(), msg, new CameraSettingHemuC20LocalStorageStatusActivity$StorageCommandResultListener(this));
    }
}
