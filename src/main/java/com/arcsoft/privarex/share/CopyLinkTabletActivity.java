/*
 * Presents a dialog-styled screen that lets the user turn on a public link for one video file,
 * optionally protect it with a passcode, and then either copy the link to the clipboard or hand it
 * to an email app. The file id and its source camera id arrive as intent extras, and two text
 * watchers keep mNewPW and mConfirmPW in step with the password fields. isCheckPasswordSuccess
 * compares those two values and turns them into mPasscode. Both share actions then build a
 * ShareFileInParam, look up the camera, run a TimelineShareFileTask under a progress dialog and
 * act on the returned URL in the task's listener.
 */
package com.arcsoft.privarex.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.ShareFileUrlListener;
import com.arcsoft.privarex.account.TimelineShareFileTask;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PasswordPolicy;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class CopyLinkTabletActivity extends Activity{
	
	TextView mCopyPasscode;
	SettingsSwitch mUsePasscode;
	private ImageView mCloseView;
	private SettingsSwitch mPublicLink;
	private RelativeLayout mContent;
	private LinearLayout mUsePasscodeView;
	View mPasswordArea;
	/**
	 * Id of the file to share and id of its source camera, both read from the launching intent;
	 * either stays null if its extra is missing.
	 */
	String mFileId;
	String mSrcId;
	private TextView mSendURL;
	private TextView mCopyLink;
	/**
	 * Latest text of the new and confirm password fields, written by their text watchers; both
	 * stay null until the user types.
	 */
	String mNewPW,mConfirmPW;
	/**
	 * Passcode sent with the share request; it is set only when isCheckPasswordSuccess passes, so
	 * it must be read after that check.
	 */
	String mPasscode;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_link);
		
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		else{
			mFileId = getIntent().getStringExtra("videofileId");
			mSrcId = intent.getStringExtra("com.talmera.aws.src");
		}
		initViews();
		// set the dialog not cancelable on touch outside
		if (DeviceUtils.getSdkVersion() >= 11) {
			// Only available from API level 11; onTouchEvent covers older platforms by consuming
			// outside touches instead.
			setFinishOnTouchOutside(false);
		}
	}
	
	private void initViews() {
		mCloseView = (ImageView) findViewById(R.id.btn_close);
		mCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, view);
				finish();
			}
		});
		mPublicLink = (SettingsSwitch)findViewById(R.id.public_link_switcher);
		mPublicLink.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					showShareOptions();
				} else {
					hideShareOptions();
					DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
				}
			}
		});
		
		mContent = (RelativeLayout)findViewById(R.id.copy_link_content);
		mUsePasscodeView = (LinearLayout)findViewById(R.id.use_passcode_ll_switcher);
		mPasswordArea = findViewById(R.id.ll_password);
		
		//passcode
		mUsePasscode = (SettingsSwitch)findViewById(R.id.use_passcode_switcher);
		mUsePasscode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Re-running showShareOptions brings the password area and the copy-passcode
				// button in line with the new switch state, but only while the share options are
				// visible.
				if (mPublicLink.isChecked()) {
					showShareOptions();
				}
				if (!isChecked) {
					DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
				}
			}
		});
		
		// Starts with passcode protection on, so a new share needs two matching passwords unless
		// the user turns protection off.
		mUsePasscode.setChecked(true,false);
		
		EditText text = (EditText)findViewById(R.id.et_enter_password);
		text.setTypeface(Typeface.DEFAULT);
		// In this app mode the password stays readable; in every other mode it is masked.
		if (AppConfig.appMode == AppMode.PrivarexSMB) {
			DialogBuilder.setPasswordMaskEnabled(text, false);
		} else {
			text.setTransformationMethod(new PasswordTransformationMethod());
		}
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the character just before the caret is tested, which is normally the one
				// just typed: with "ab" and the caret at 2, pos is 1 and 'b' is tested; with the
				// caret at 0, the first character is tested.
				int pos = 0;
				if(s.length()>0){
					if(text.getSelectionStart()>=1)
							pos = text.getSelectionStart()-1;
					char c = s.charAt(pos);
					// The multi-byte test looks at the whole text, but only the character at pos
					// is removed.
					if (PasswordPolicy.containsMultiByte(s.toString())) {
						DeviceUtils.showToast(getApplicationContext(),getResources().getString(R.string.invalid_multi_bytes));
						// Deleting from the Editable makes the watcher run again, and that later
						// pass stores the cleaned text, so this pass returns without updating
						// mNewPW.
						s.delete(pos, pos+1);
						return;
					}else if(!PasswordPolicy.isValidChar(c)){
						DeviceUtils.showToast(getApplicationContext(),getResources().getString(R.string.invalid_password_symbol));
						s.delete(pos, pos+1);
						return;
					}
					else if(PasswordPolicy.isChinese(c)){
						DeviceUtils.showToast(getApplicationContext(),getResources().getString(R.string.invalid_chinese));
						s.delete(pos, pos+1);
						return;
					}
				}
				// Formatting with %s copies the Editable into a String, so later edits to the
				// field do not change the stored value.
				mNewPW = String.format("%s", s);
			}
			
		});
		
		EditText text1 = (EditText)findViewById(R.id.et_confirm_password);
		text1.setTypeface(Typeface.DEFAULT);
		if (AppConfig.appMode == AppMode.PrivarexSMB) {
			DialogBuilder.setPasswordMaskEnabled(text1, false);
		} else {
			text1.setTransformationMethod(new PasswordTransformationMethod());
		}
		text1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Applies the same per-character checks as the new password field, but feeds
				// mConfirmPW.
				int pos = 0;
				if (s.length() > 0) {
					if (text1.getSelectionStart() >= 1)
						pos = text1.getSelectionStart() - 1;
					char c = s.charAt(pos);
					if (PasswordPolicy.containsMultiByte(s.toString())) {
						DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_multi_bytes));
						s.delete(pos, pos + 1);
						return;
					} else if (!PasswordPolicy.isValidChar(c)) {
						DeviceUtils.showToast(getApplicationContext(),getResources().getString(R.string.invalid_password_symbol));
						s.delete(pos, pos + 1);
						return;
					} else if (PasswordPolicy.isChinese(c)) {
						DeviceUtils.showToast(getApplicationContext(),getResources().getString(R.string.invalid_chinese));
						s.delete(pos, pos + 1);
						return;
					}
				}
				mConfirmPW = String.format("%s", s);
			}

		});
		
		mSendURL = (TextView)findViewById(R.id.tv_send_url);
		mSendURL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
				// With passcode protection on, the email flow starts only once both fields match;
				// the check also fills mPasscode.
				if (mUsePasscode.isChecked()) {
					if (isCheckPasswordSuccess()) {
						shareToEmail();;
					}
				}else{
					shareToEmail();
				}
			}
		});
		mCopyLink = (TextView)findViewById(R.id.tv_copy_link);
		mCopyLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
				if (mUsePasscode.isChecked()) {
					if (!isCheckPasswordSuccess()) {
						return;
					} 
				}
				// "clipboard" is the value of Context.CLIPBOARD_SERVICE, the same service the
				// copy-passcode button uses.
				final ClipboardManager systemService = (ClipboardManager)getSystemService("clipboard");
				showProgressCircle();
				LecamCloudDef.ShareFileInParam shareFileInParam = new LecamCloudDef.ShareFileInParam();
				shareFileInParam.szEmail = "sharetest@mail.example";
				shareFileInParam.szFileId = mFileId;
				// An empty passcode is sent when protection is off, so an older mPasscode value is
				// not used then.
				shareFileInParam.szPasscode = mUsePasscode.isChecked() ? mPasscode : "";
				
				// Searches the user's own cameras first and falls back to shared cameras only in
				// the HemuPro mode; otherwise a null CameraInfo can reach the task.
				CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(mSrcId);
				if (cameraInfo == null) {
					if (AppConfig.appMode == AppMode.HemuPro) {
						cameraInfo = CameraManager.getInstance().findSharedCameraById(mSrcId);
					}
				}
				TimelineShareFileTask task = new TimelineShareFileTask(shareFileInParam, cameraInfo, new ShareFileUrlListener(){
					@Override
					public void onGetShareFileUrlCompleted(TimelineShareFileTask task,String url) {
						// When the task reports a URL, the progress dialog is closed and the URL
						// replaces the clipboard content before the success toast.
						Share.sendToStatic(CopyLinkTabletActivity.this);
						hideProgressCircle();
						systemService.setText(url);
						DeviceUtils.showToast(CopyLinkTabletActivity.this, getResources().getString(R.string.copy_link_success));
					}
					
				});
				// The progress dialog stays up until the listener above runs on completion.
				task.execute();
			}
		});
		
		mCopyPasscode = (TextView)findViewById(R.id.tv_copy_passcode);
		mCopyPasscode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {	
				DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
				if (mUsePasscode.isChecked()) {
					if (!isCheckPasswordSuccess()) {
						return;
					} 
				}else{
					DeviceUtils.showToast(CopyLinkTabletActivity.this, getResources().getString(R.string.copy_link_failed));
				}
				ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				cm.setText(mPasscode);
				DeviceUtils.showToast(CopyLinkTabletActivity.this, getResources().getString(R.string.copy_link_success));
			}
		});
		
		hideShareOptions();
	}
	
	protected void hideShareOptions() {
		mContent.setVisibility(View.GONE);
	}

	/**
	 * The password area is shown and copy-passcode is enabled only while passcode protection is
	 * on.
	 */
	protected void showShareOptions() {
		mContent.setVisibility(View.VISIBLE);	
		if (mUsePasscode.isChecked()) {
			mPasswordArea.setVisibility(View.VISIBLE);
			mCopyPasscode.setEnabled(true);
		} else {
			mPasswordArea.setVisibility(View.GONE);
			mCopyPasscode.setEnabled(false);
		}
	}
	
	/**
	 * Checks run in a fixed order: empty new password, then empty confirmation, then mismatch,
	 * each with a toast. For example, "abc" and "abd" fail on the mismatch and return false. Only
	 * when both values are equal and non-empty is mPasscode set to that value.
	 */
	protected boolean isCheckPasswordSuccess(){
		boolean isCheck = false;
		final String newPassword = mNewPW;
		final String confirmPassword = mConfirmPW;
		if(newPassword == null || newPassword.length() == 0){
			DeviceUtils.showToast(getApplicationContext(), this.getString(R.string.input_new_password));		
		}else if (confirmPassword == null || confirmPassword.length() == 0){
			DeviceUtils.showToast(getApplicationContext(), this.getString(R.string.input_new_password));		
		}else if (!newPassword.equals(confirmPassword)) {
			DeviceUtils.showToast(getApplicationContext(), this.getString(R.string.invalidconfirmpassword));		
		}else{
			isCheck = true;
			mPasscode= confirmPassword;
		}
		return isCheck;
	}
	
	/**
	 * Turns off passcode protection once the user accepts the warning. The OK button hides the
	 * password area, disables copy-passcode and clears all three password strings. Because the
	 * dialog is not cancelable, OK is the only way to close it.
	 */
	protected void showWarningDialog() {
		final AlertDialog dialog = DialogBuilder
				.newBuilder(this)
				.setTitle(R.string.copylink_warning_title)
				.setMessage(R.string.copylink_warning_msg)
				.setPositiveButton(getResources().getString(R.string.copylink_warning_ok),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										DeviceUtils.hideKeyboard(CopyLinkTabletActivity.this, getWindow().getDecorView());
										mUsePasscode.setChecked(false, false);
										mPasswordArea.setVisibility(View.GONE);
										mPasscode = "";
										mNewPW ="";
										mConfirmPW = "";
										mCopyPasscode.setEnabled(false);
									}})
				.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Requests the share URL for the file and, on completion, opens an email chooser whose subject
	 * and HTML body name the signed-in user and contain the URL.
	 */
	final void shareToEmail() {
		showProgressCircle();
		LecamCloudDef.ShareFileInParam shareFileInParam = new LecamCloudDef.ShareFileInParam();
		shareFileInParam.szEmail = "sharetest@mail.example";
		shareFileInParam.szFileId = mFileId;
		shareFileInParam.szPasscode = mUsePasscode.isChecked() ? mPasscode : "";
		
		CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(mSrcId);
		if (cameraInfo == null) {
			if (AppConfig.appMode == AppMode.HemuPro) {
				cameraInfo = CameraManager.getInstance().findSharedCameraById(mSrcId);
			}
		}
		TimelineShareFileTask task = new TimelineShareFileTask(shareFileInParam, cameraInfo, new ShareFileUrlListener(){
			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task, final String url) {
				hideProgressCircle();
				final String username = UserSession.email;
				// The resource strings take format arguments: the subject takes the username, the
				// main body takes the username and the URL, and the suffix takes the username
				// three times plus the getting-started link.
				String email_subject = getString(R.string.share_email_subject, username);
				String getting_started = "https://www.vendor.example/?source=email_share&medium=share_clip&term=app_shared_clip";
				String content_main = getString(R.string.share_email_content, username, url);
				String content_suffix = getString(R.string.share_email_content1, username, username, username, getting_started);
				String email_content = content_main + content_suffix;					
				
				Intent i = new Intent(Intent.ACTION_SENDTO); 
				i.setData(Uri.parse("mailto:")); // only email apps should handle this
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra(Intent.EXTRA_SUBJECT, email_subject);
				// Html.fromHtml turns the HTML body into styled text, so email apps receive
				// formatting rather than raw tags.
				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(email_content));
				try {
					startActivity(Intent.createChooser(i, getString(R.string.share_email_chooser_title)));
				} catch (android.content.ActivityNotFoundException ex) {
					Logger.error("CopyLinkActivityEx", "ActivityNotFound !");
				}
			}
			
		});
		task.execute();
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

	@Override
	protected void onPause() {		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	final void showProgressCircle() {
		// The arguments give no title, the connecting message, indeterminate progress and
		// cancelable true. Cancelable is then switched off so back cannot dismiss the dialog while
		// a task runs.
		loadingProgressCircle = ProgressDialog.show(
		 		this, 
		 		null, 
		 		this.getString(R.string.connecting_message), 
		 		true, 
		 		true);
		loadingProgressCircle.setCancelable(false);
		loadingProgressCircle.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_anim_large));
	 	
	}
	
	/**
	 * Clearing the field makes repeated calls do nothing; any exception from dismiss is only
	 * printed.
	 */
	final void hideProgressCircle() {
		try {
	 		if(loadingProgressCircle != null) {
	 			loadingProgressCircle.dismiss();
	 			loadingProgressCircle = null;
	 		}
	 	} catch(Exception e) {
	 		e.printStackTrace();
	 	}
	 }
	
	/**
	 * Progress dialog currently on screen, or null when none is shown.
	 */
	private ProgressDialog loadingProgressCircle;
	
	// on older platforms, consume touches outside the dialog so they are not handled further
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((DeviceUtils.getSdkVersion() < 11)
				&& event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(CopyLinkTabletActivity.this, event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	// detect whether the touch event is out side the dialog
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();

		// A touch counts as outside only when it lies more than the window touch slop beyond the
		// decor view's edges: with a slop of 16 and a width of 600, x = -10 is inside and x = 620
		// is outside.
		return x < -slop || y < -slop
				|| x > (decorView.getWidth() + slop)
				|| y > (decorView.getHeight() + slop);
	}

}
