/*
 * Collects a title, description, tags and privacy choice for sharing one video to YouTube, then
 * sends it by one of two paths. onCreate reads the video's details from the launching intent,
 * builds the form and creates the share callback. Publish checks that title and description are
 * not blank, then branches on mDownloaded. A local file goes through Share's bound-account path:
 * the account is bound first through mYbListener if needed, and then share() runs. Any other video
 * goes through shareToYouTube, a cloud task keyed by file id and camera, which may first need an
 * authorization dialog handled by mOauthListener. Both paths read the privacy value that the radio
 * group writes to mPrivacy.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.TimelineShareSnsCallback;
import com.arcsoft.privarex.account.TimelineShareSnsTask;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.CheckedChangeListener;
import com.arcsoft.privarex.widget.ExpandableRadioGroup;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.share.youtube.ShareCallback;

import java.io.IOException;

public class ShareYouTubeTabletActivity extends Activity implements CheckedChangeListener {
	
	private static final String TAG_LOG = "ShareYouTubeTabletActivity";

	/**
	 * Cloud file id from the "videofileId" extra, 0 when absent. Only the cloud path in
	 * shareToYouTube uses it.
	 */
	private long mFileId;
	private String mVideoName;
	EditText mTitle;
	EditText mDesc;
	private EditText mTag;
	
	TextView mCancelBtn;
	TextView mPublishBtn;
	private ImageView mThumbView;
	private Bitmap mBitmap;
	
	private ExpandableRadioGroup mSharePrivacy;
	
	private String mVideoPath;
	
	// 1 = public, 2 = private
	int mPrivacy = 1;
	/**
	 * Picks the share path. When true, the file at mVideoPath is shared through the bound account.
	 * When false, the cloud copy named by mFileId is shared.
	 */
	boolean mDownloaded = false;
	
	Share mShare;
	
	private ProgressDialog loadingProgressCircle;
	/**
	 * Camera id used by shareToYouTube to look up the CameraInfo passed to the cloud task.
	 */
	private String mSrcId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_youtube_desp);
		
		mShare = Share.getInstance(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			mFileId = intent.getLongExtra("videofileId", 0);
			mVideoName = intent.getStringExtra("videoname");
			mDownloaded = intent.getBooleanExtra("videodownload", false);
			mVideoPath = intent.getStringExtra("videolocal");
			mBitmap = intent.getParcelableExtra("videothumbnail");
			mSrcId = intent.getStringExtra("com.talmera.aws.src");
		}
		else {
			// finish() only schedules teardown, so initViews and initShareListener below still
			// run.
			finish();
		}
		
		initViews();
		
		// Creates mShareListener, which share() passes to snsShare. share() can only run after a
		// Publish click, so the listener is always set by then.
		initShareListener();
	}
	
	
	private void initViews() {
		mCancelBtn = (TextView) findViewById(R.id.share_youtube_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(ShareYouTubeTabletActivity.this, mCancelBtn);
				finish();
			}
			
			
		});

		mPublishBtn = (TextView) findViewById(R.id.share_youtube_publish);
		mPublishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(ShareYouTubeTabletActivity.this, mPublishBtn);
				String videoTitle = "";
				String videoDesc = "";
				
				// Because of trim, a title made only of spaces counts as empty and blocks
				// publishing with a toast.
				if (null != mTitle) {
					videoTitle = mTitle.getText().toString().trim();
					if (TextUtils.isEmpty(videoTitle)) {
						DeviceUtils.showToast(ShareYouTubeTabletActivity.this, ShareYouTubeTabletActivity.this.getResources().getString(R.string.share_title_empty));
						return;
					}
				}
				if (null != mDesc) {
					videoDesc = mDesc.getText().toString().trim();
					if (TextUtils.isEmpty(videoDesc)) {
						DeviceUtils.showToast(ShareYouTubeTabletActivity.this, ShareYouTubeTabletActivity.this.getResources().getString(R.string.share_desc_empty));
						return;
					}
				}
				
				// A local file needs the account bound first. If it isn't, binding is started and
				// mYbListener calls share() once it completes.
				if (mDownloaded) {
					if (mShare.isSnsBind("youtube"))
					{
						share();
					}
					else
					{
						mShare.snsBind(ShareYouTubeTabletActivity.this, "youtube", mYbListener);
					}
				} else {
					// The cloud path sends title, description and privacy only. The tag field is
					// not passed on this path.
					shareToYouTube(videoTitle, videoDesc, mPrivacy);
				}
			}
		});
		mTitle = (EditText) findViewById(R.id.share_youtube_title);
		// Each field is prefilled from a string resource formatted with the app name, so
		// validation passes unless the user clears the text.
		mTitle.setText(getString(R.string.youtube_title_hint, DeviceUtils.getAppName(getApplicationContext())));
		mDesc = (EditText) findViewById(R.id.share_youtube_desc);
		mDesc.setText(getString(R.string.youtube_desc_hint, DeviceUtils.getAppName(getApplicationContext())));
		
		mThumbView = (ImageView) findViewById(R.id.share_youtube_thumbnail);
		if (mBitmap != null) {
			mThumbView.setImageBitmap(mBitmap);
		}
		mTag = (EditText) findViewById(R.id.share_youtube_tag);
		mTag.setText(getString(R.string.youtube_tag_hint, DeviceUtils.getAppName(getApplicationContext())));
		mSharePrivacy = (ExpandableRadioGroup) findViewById(R.id.share_youtube_privacy);
		// Privacy changes arrive in onCheckedChanged, which writes mPrivacy.
		mSharePrivacy.setOnCheckedChangeListener(this);
		
		ScrollView scv = (ScrollView)findViewById(R.id.share_youtube_content);
		scv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
	}


	private ShareCallback mShareListener;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The thumbnail bitmap from the intent is recycled here because the activity and its image
		// view are being torn down.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Runs when the account is already bound or when binding completes. The isFinishing guard
	 * skips the share if the activity is already closing by the time binding returns. Each field
	 * falls back to its hint when its trimmed text is empty. The tag field, which Publish does not
	 * check, can reach this fallback.
	 */
	protected void share()
	{
		if (isFinishing()) {
			return;
		}		
		String videoTitle = "";
		String videoDesc = "";
		String videoTag = "";
		
		if (null != mTitle) {
			videoTitle = mTitle.getText().toString().trim();
			if (TextUtils.isEmpty(videoTitle)) {
				if (mTitle.getHint() != null) {
					videoTitle = mTitle.getHint().toString().trim();
				}
			}
		}
		if (null != mDesc) {
			videoDesc = mDesc.getText().toString().trim();
			if (TextUtils.isEmpty(videoDesc)) {
				if (mDesc.getHint() != null) {
					videoDesc = mDesc.getHint().toString().trim();
				}
			}
		}
		if (null != mTag) {
			videoTag = mTag.getText().toString().trim();
			if (TextUtils.isEmpty(videoTag)) {
				if (mTag.getHint() != null) {
					videoTag = mTag.getHint().toString().trim();
				}
			}
		}
		
		Bundle data = new Bundle();
		data.putString("videoname", videoTitle);
		data.putString("videomessage", videoDesc);
		data.putString("videotag", videoTag);
		data.putString("videolocal", mVideoPath);
		
		// mPrivacy is only ever 1 or 2. Any other value would leave "videoprivacy" out of the
		// bundle.
		if (mPrivacy == 1) {
			data.putString("videoprivacy", "public");
		}
		else if (mPrivacy == 2) {
			data.putString("videoprivacy", "private");
		}
		
		// The activity finishes right after handing off. mShareListener's callbacks also call
		// finish and hideProgressCircle; both are harmless here because no progress dialog is
		// shown on this path.
		mShare.snsShare(this, "youtube", data, mShareListener);
		
		finish();
	}
	
	/**
	 * iPrivacy is cast to a byte for uPrivacy, which is safe because it is only 1 (public) or 2
	 * (private).
	 */
	protected void shareToYouTube(String szTitle, String szDesc, int iPrivacy) {
		LecamCloudDef.SnsInParam param = new LecamCloudDef.SnsInParam();

		param.szDesc = szDesc;
		param.szTarget = "youtube";
		param.szTitle = szTitle;
		param.ulFileId = mFileId;
		param.uPrivacy = (byte) iPrivacy;
		
		this.showProgressCircle();
		
		// In HemuPro mode, a camera not found among the user's own cameras is also looked up among
		// shared ones. cameraInfo can still be null and is passed on as is.
		CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(mSrcId);
		if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
			cameraInfo =  CameraManager.getInstance().findSharedCameraById(mSrcId);
		}
		
		TimelineShareSnsTask task = new TimelineShareSnsTask(param, cameraInfo, new TimelineShareSnsCallback() {
			@Override
			public void onGetShareSnsParamCompleted(TimelineShareSnsTask result, LecamCloudDef.SnsOutParam retVal) {
				hideProgressCircle();
				if (retVal != null) {
					// A share id of "0" with a URL means the account must authorize first, so the
					// URL opens in CloudShareAuthDialog. If the id is "0" and there is no URL,
					// only the progress circle is hidden. A null retVal shows a failure toast but
					// leaves the form open so the user can retry.
					if (retVal.szShareId.equals("0") && retVal.szURL != null) {
						new CloudShareAuthDialog(ShareYouTubeTabletActivity.this, retVal.szURL, "youtube", R.style.AppThemeDefault, mOauthListener).show();
					} else if (!retVal.szShareId.equals("0")) {
						Share.sendToStatic(ShareYouTubeTabletActivity.this);
						DeviceUtils.showToast(ShareYouTubeTabletActivity.this, ShareYouTubeTabletActivity.this.getResources().getString(R.string.share_success));
						finish();
					}
				} else {
					DeviceUtils.showToast(ShareYouTubeTabletActivity.this, ShareYouTubeTabletActivity.this.getResources().getString(R.string.share_failed));
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Handles the result of the cloud authorization dialog. A null or "0" shareId on completion
	 * leaves the activity open without a message. An error or a cancel closes it.
	 */
	ShareOauthListener mOauthListener = new ShareOauthListener() {
		@Override
		public void onOauthComplete(String target, Bundle values) {
			String shareId = values.getString("shareId");
			Logger.info("", "onOauthComplete: shareId=" + shareId);
			if (shareId != null && !shareId.equals("0")) {
				DeviceUtils.showToast(ShareYouTubeTabletActivity.this, getResources().getString(R.string.share_success));
				finish();
			}
		}
		@Override
		public void onOauthError(String target, String error) {
			DeviceUtils.showToast(ShareYouTubeTabletActivity.this, getResources().getString(R.string.share_failed));
			finish();
		}
		@Override
		public void onOauthCancel(String target, Bundle values) {
			finish();
		}
	};
	
	/**
	 * Handles account binding for the local path. On completion it goes on to share(); on error it
	 * shows a toast; on cancel it does nothing and leaves the form open.
	 */
	ShareOauthListener mYbListener = new ShareOauthListener() {
		@Override
		public void onOauthComplete(String target, Bundle values) {
			share();
		}
		@Override
		public void onOauthError(String target, String error) {
			DeviceUtils.showToast(ShareYouTubeTabletActivity.this, getResources().getString(R.string.facebook_oauth_error));
		}
		@Override
		public void onOauthCancel(String target, Bundle values) {
		}
	};
	
	private void initShareListener() {
		mShareListener = new ShareCallback() {

			@Override
			public void onComplete(String tag, String response) {
				Logger.info(TAG_LOG, "initShareListener: onComplete");
				hideProgressCircle();
				ShareYouTubeTabletActivity.this.finish();
			}

			@Override
			public void onError(String tag, Exception e) {
				Logger.info(TAG_LOG, "initShareListener: onError " + e.getMessage());
				hideProgressCircle();
				ShareYouTubeTabletActivity.this.finish();
			}

			@Override
			public void onIOException(String tag, IOException e) {
				Logger.info(TAG_LOG, "initShareListener: onIOException " + e.getMessage());
				hideProgressCircle();
				ShareYouTubeTabletActivity.this.finish();
			}
			
		};
	}
	
	private void showProgressCircle() {
		// The dialog is created cancelable and then set to not cancelable, so a back press cannot
		// dismiss it while the task runs.
		loadingProgressCircle = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
		loadingProgressCircle.setCancelable(false);
		loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	/**
	 * The null check and reset mean repeated calls do nothing, and exceptions from dismiss, such
	 * as a window that is already gone, are only logged.
	 */
	final void hideProgressCircle() {
		try {
			if (loadingProgressCircle != null) {
				loadingProgressCircle.dismiss();
				loadingProgressCircle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onCheckedChanged(ExpandableRadioGroup group, int checkedId) {
		// Clears focus from all three text fields when privacy is changed. A checked id that
		// matches neither button leaves mPrivacy unchanged.
		mTitle.clearFocus();
		mDesc.clearFocus();
		mTag.clearFocus();
		if (checkedId == R.id.share_youtube_public) {
			mPrivacy = 1;
		}
		else if (checkedId == R.id.share_youtube_private) {
			mPrivacy = 2;
		} 
	}
}
