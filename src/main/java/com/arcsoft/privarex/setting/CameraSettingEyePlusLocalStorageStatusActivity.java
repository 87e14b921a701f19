/*
 * Shows one camera's memory card status screen and runs card actions against that camera. onCreate
 * reads the card status, storage text and progress from the launching intent and looks up the
 * camera, then initViews picks the layout to show; status 3 starts a background size query whose
 * result onStorageResult renders. Formatting goes through a confirmation dialog, then sendCommand
 * sends an XMPP value message and, when a format succeeds, runs the size query again. Unmounting
 * calls uninstallSdCard inside a background task, and onCardResult swaps the layouts. One progress
 * dialog is opened before each request and dismissed in each result handler, and sdCardUsage is
 * filled inside doInBackground and read later in onStorageResult.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.player.TcpBufferManager;
import com.arcsoft.privarex.player.TcpConfigFactory;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.xmpp.IqStorageResponse;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppValueMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppResultListener;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.arcsoft.fullrelayjni.SDCardInfo.SDCardUsage;

public class CameraSettingEyePlusLocalStorageStatusActivity extends ForegroundAwareActivity {

	/**
	 * Starts from the intent's progress extra and is overwritten only by a successful size query.
	 */
	ProgressBar storageProgress;
	TextView storagePercentText;
	/**
	 * Null when no camera matches the intent id; uninstallCard, formatCard and sendCommand then
	 * return without doing anything.
	 */
	CameraInfo cameraInfo;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so the next
     * showProgress builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
	private TextView titleView;
	/**
	 * The field initializer runs at construction, so this always refers to the activity itself;
	 * DialogBuilder uses it.
	 */
	private Context context = this;
	/** 卸载卡状态*/
	private TextView uninstallCardButton;
	/** 格式化按钮 */
	TextView formatCardButton;
	
	View hasCardLayout;
	View noCardLayout;
	
	/**
	 * Read once in onCreate; a missing extra gives 1, which shows the no-card layout.
	 */
	int storageStatus;
	
	/**
	 * Reset to false at the start of each unmount attempt and set true only when uninstallSdCard
	 * returns 0.
	 */
	boolean cardUninstalled = false;
	
	/**
	 * A single instance reused for every size query; querySdCardInfo writes into it and
	 * onStorageResult reads freesize and totalsize from it.
	 */
	SDCardUsage sdCardUsage = new SDCardUsage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (DeviceUtils.isPhone(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		// Must be read before initViews, whose switch depends on it.
		storageStatus = getIntent().getIntExtra("com.talmera.aws.Setting_sdcard_status", 1);
		setContentView(R.layout.activity_eyeplus_local_storage_status);
		String cameraId = this.getIntent().getStringExtra("com.talmera.aws.src");
		cameraInfo = CameraManager.getInstance().findCameraById(cameraId);
		initViews();

	};
	
	private void initViews() {
		
		// Captured so the anonymous listeners below can call back into this activity.
		final CameraSettingEyePlusLocalStorageStatusActivity thisActivity = this;
		
		titleView = (TextView)this.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_title);
		
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisActivity.onBackPressed();
			}
		});
		
		storagePercentText = (TextView)this.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_storage_percent);
		// Text and progress shown before any query come straight from the intent; with status 3, a
		// successful query replaces both.
		String storageInfo = getIntent().getStringExtra("com.talmera.aws.HemuC20StorageInfo");
		storagePercentText.setText(storageInfo);
		
		storageProgress = (ProgressBar)this.findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
		int storageProgressValue = getIntent().getIntExtra("com.talmera.aws.HemuC20StorageProgress", 0);
		storageProgress.setProgress(storageProgressValue);
		
		uninstallCardButton = (TextView) this.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
        // The flag only hides the button; the click listener is attached either way.
        if (!AppConfig.uninstallCardEnabled){
            uninstallCardButton.setVisibility(View.GONE);
        }
		uninstallCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisActivity.uninstallCard();
			}
		});
		
		hasCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
		noCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);

		formatCardButton = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_format_card);
        // Status 2 in the switch below makes this button visible again, whatever this flag says.
        if (!AppConfig.formatCardEnabled) {
            formatCardButton.setVisibility(View.GONE);
        }
		formatCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                showFormatDialog();
			}
		});
		
		// 1: no card, 2: card abnormal, 3: query the card's storage
		switch(storageStatus) {
			case 1:
				noCardLayout.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				this.findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).setVisibility(View.VISIBLE);
				hasCardLayout.setVisibility(View.VISIBLE);
				formatCardButton.setVisibility(View.VISIBLE);
				break;
			// formatCard performs only the size query, not a format; the actual format is command
			// 87 sent from showFormatDialog.
			case 3:
				formatCard();
				break;
			// Any unknown status is treated like status 1.
			default:
				noCardLayout.setVisibility(View.VISIBLE);
				
		}
		
	}

	final void showFormatDialog() {
		//显示格式化的dialog
		final CameraSettingEyePlusLocalStorageStatusActivity thisActitity = this;
		// The positive button is labelled no and has no listener, so it only closes the dialog;
		// the negative button, labelled yes, starts the format.
		final AlertDialog formatDialog = DialogBuilder.newBuilder(context).setTitle("")
				.setMessage(R.string.setting_sdcard_status_operate_format_msg)
				.setPositiveButton(R.string.setting_sdcard_status_dialog_no, null)
				.setNegativeButton(R.string.setting_sdcard_status_dialog_yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 87: format storage command
						thisActitity.sendCommand(87);
					}
				}).create();
		
		// Centers the dialog window, and setCancelable(false) means only the two buttons can close
		// it.
		WindowManager.LayoutParams layoutParams = formatDialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		formatDialog.getWindow().setAttributes(layoutParams);
		formatDialog.setCancelable(false);
		formatDialog.show();
	}
	
	final void uninstallCard() {
		if(cameraInfo != null){
			final CameraSettingEyePlusLocalStorageStatusActivity thisActivity = this;			
			// Cleared first so a failed attempt never leaves an earlier success recorded.
			cardUninstalled = false;
			showProgress();
			new BackgroundTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {

					String request = "getC20ClipStorage";
					// The relay buffer is obtained from a local config for this camera; the
					// returned code is passed unchanged to onCardResult, where 0 means success.
					int sd_card_ret = TcpBufferManager.getRelayBufferFrom( TcpConfigFactory.createLocalConfigSource(getApplicationContext(),cameraInfo),
							false, request).uninstallSdCard();
					Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "sd_card_ret is" + sd_card_ret);

					return sd_card_ret;
				}

				@Override
				protected void onPostExecute(Integer result) {
					thisActivity.onCardResult(result);
				}
			}.execute();
		}
	}
	
	protected void onCardResult(Integer result) {
		dismissProgress();
		
		// Any nonzero code counts as failure and leaves the layouts as they were.
		if(result == 0) {
			
			Toast.makeText(this, R.string.setting_block_hemu_c20_local_storage_uninstall_card_success, Toast.LENGTH_SHORT).show();
			
			cardUninstalled = true;
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
			
		} else {
			Toast.makeText(this, R.string.setting_block_hemu_c20_local_storage_uninstall_card_failed, Toast.LENGTH_SHORT).show();
			Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，" +
					" result is " + result);
			cardUninstalled = false;
		}
		
	}

	
	@Override
	public void onBackPressed() {
		
		// finish is called first, then the default back handling runs.
		finish();
		super.onBackPressed();
	}

    private void showProgress() {
        // With progress disabled no dialog is ever created, and dismissProgress then finds null
        // and does nothing.
        if (!AppConfig.progressEnabled) return;
        // The else branch is reached only when showProgress is called again before dismissProgress
        // has cleared the field.
        if (progressDialog == null) {
            // The dialog is shown as cancelable, then setCancelable(false) overrides that so back
            // presses cannot close it while a request runs.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.show();
        }
    }

	final void dismissProgress() {
		// Any exception from dismiss is logged instead of propagating, so the result handlers
		// still go on to update the views.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception error) {
			Logger.info("CameraSettingHemuC20LocalStorageStatusActivity", "dismiss progress circle occur unexpected error: "
					+ error.getMessage());
			error.printStackTrace();
		}
	}
	
	final void formatCard() {
		
		if(cameraInfo != null){
			final CameraSettingEyePlusLocalStorageStatusActivity thisActivity = this;
			
			showProgress();
			
			// Same relay buffer setup as uninstallCard, but it queries sizes into sdCardUsage
			// instead of unmounting.
			new BackgroundTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					
					// querySdCardInfo fills sdCardUsage and returns a status code: 0 means the sizes
					// are valid, -39 means no card, and any other value is a failure.
					int sd_card_ret = TcpBufferManager.getRelayBufferFrom(
							 TcpConfigFactory.createLocalConfigSource(getApplicationContext(),cameraInfo),
							false, "getC20ClipStorage").querySdCardInfo(sdCardUsage);
					
					return sd_card_ret;
				}

				@Override
				protected void onPostExecute(Integer result) {
					thisActivity.onStorageResult(result);
				}
			}.execute();
		}
	}
	
	protected void onStorageResult(Integer result) {
		dismissProgress();
		
		if(result == 0) {
			
			// Hides the format button and the abnormal notice, so a card in the abnormal state
			// switches to the normal storage view once a query succeeds.
			hasCardLayout.setVisibility(View.VISIBLE);
			noCardLayout.setVisibility(View.GONE);
			formatCardButton.setVisibility(View.GONE);
			this.findViewById(R.id.activity_hemu_c20_local_storage_status_ll_storage).setVisibility(View.VISIBLE);
			this.findViewById(R.id.activity_hemu_c20_local_storage_status_unnormal).setVisibility(View.GONE);
			
			
			long freeSize = sdCardUsage.freesize;
			long totalSize = sdCardUsage.totalsize;
			// Used space is derived as total minus free; a free value larger than total makes it
			// negative.
			long usedSize = totalSize - freeSize;
			
			Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
			
			// The format string receives the used size first and the free size second, each made
			// readable by Formatter.formatFileSize.
			String formatter = getString(R.string.hemu_favourite_c20_storage_local_content);
			String storageInfo = String.format(formatter, Formatter.formatFileSize(getApplicationContext(), usedSize), 
					Formatter.formatFileSize(getApplicationContext(), freeSize));
					
			storagePercentText.setText(storageInfo);
			float percent = 0.0f;
			// Integer math runs before the float cast, so the percent is truncated. For example,
			// used 8,000 of 32,000 gives 25, and used 1 of 3 gives 33. A zero total or a negative
			// used value leaves 0, and used above total is clamped to 100.
			if(totalSize > 0 && usedSize >= 0L) {
				if(usedSize > totalSize) {
					percent = 100.0f;
				} else {
					percent = (float)(100L* usedSize / totalSize);
				}
			}
			storageProgress.setProgress((int)percent);
			
		} else if (result == -39) {
			// no card inserted
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
			
			TextView noCardTextView = (TextView) this.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
			noCardTextView.setText(getString(R.string.hemu_favourite_c20_storage_without_card));
			Drawable topDrawable = getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
			// setCompoundDrawables needs explicit bounds, so the drawable is given its minimum
			// size first.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			noCardTextView.setCompoundDrawables(null, topDrawable, null, null);
		} else {
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
			
			TextView noCardTextView = (TextView) this.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
			noCardTextView.setText(getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed));
			Drawable topDrawable = getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			noCardTextView.setCompoundDrawables(null, topDrawable, null, null);
			Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，" +
					" result is " + result);
		}
	}
	
	final void sendCommand(final int commandCode) {
		if(cameraInfo == null) {
			return;
		}
		final CameraSettingEyePlusLocalStorageStatusActivity thizActivity = this;
		showProgress();
		// The first argument, 1793, is passed as is; the command code becomes the sub-command that
		// the listener checks.
		XmppValueMessage xmppMessage = new com.arcsoft.privarex.xmpp.XmppValueMessage(1793, commandCode);
		// The message goes to the camera's source id, and the listener receives the original
		// message together with the response.
		XmppSender.send(cameraInfo.getSrcId() , xmppMessage, new XmppResultListener() {
				
			// command codes: 0 list storage, 1 unmount storage, 87 format storage
			@Override
			public void onResult(String fromJId, XmppMessage xmppMessage, XmppResponse response) {
				
				thizActivity.dismissProgress();
				
				if(response.getResultCode() == 0) {
					// On a zero result code the response is cast to IqStorageResponse, which
					// assumes every successful reply has that type.
					IqStorageResponse iqStorageResponse = (IqStorageResponse)response;
					// For sub-command 0, the text returned by the device is shown directly as the
					// toast.
					if(xmppMessage.getSubCommand() == 0) {
						String resultText = iqStorageResponse.getData();
						DeviceUtils.showToast(getApplicationContext(), resultText);
					} else if(xmppMessage.getSubCommand() == 1) {
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_success));
					} else if(xmppMessage.getSubCommand() == 87) {
						
						// After a successful format the sizes are queried again, which reopens the
						// progress dialog until onStorageResult runs.
						thizActivity.formatCard();
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_success));
					} 
					
				} else {
					// Failures show a toast only for sub-commands 0, 1 and 87; any other code just
					// closes the progress dialog.
					if(xmppMessage.getSubCommand() == 0) {
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_list_get_failed));
					} else if(xmppMessage.getSubCommand() == 1) {
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_umount_failed));
					} else if(xmppMessage.getSubCommand() == 87) {
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.setting_block_eye_plus_sd_card_operate_storage_format_failed));
					} 
				}
			}
		});

	}
}
