/*
 * Lets the user write a description, choose public or private, and post a camera video to
 * Facebook, using one of two paths chosen by mIsDownloaded. For a downloaded video, the post
 * button first makes sure Facebook is bound with publish permission through mShare.snsBind and
 * mFbListener, whose result reaches mHandler; share() then hands a ShareVideoContent to
 * mShare.shareFacebook and closes the screen. Otherwise cloudShareToFacebook asks the cloud
 * service to post the file, and a share id of "0" opens an authorization dialog whose outcome goes
 * to mOauthListener. After a bind, shareUrl fetches a share link and posts it as link content.
 * Facebook SDK results come back through mShareCallback, which needs onActivityResult to forward
 * activity results to the SDK.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.ShareFileUrlListener;
import com.arcsoft.privarex.account.TimelineShareFileTask;
import com.arcsoft.privarex.account.TimelineShareSnsCallback;
import com.arcsoft.privarex.account.TimelineShareSnsTask;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.ThumbnailRequest;
import com.arcsoft.privarex.widget.CheckedChangeListener;
import com.arcsoft.privarex.widget.ExpandableRadioGroup;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.homelink.AppPaths;
import com.arcsoft.share.youtube.ShareCallback;
import com.arcsoft.digest.Md5Util;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.IOException;

public class ShareFacebookActivity extends Activity implements CheckedChangeListener {
	static final String TAG = ShareFacebookActivity.class.getSimpleName();
	/**
	 * Shared Share object taken in onCreate; used to check and perform the Facebook binding, to
	 * post content, and to dismiss its Facebook dialog in onDestroy.
	 */
	Share mShare;

	/**
	 * Message codes for mHandler: the OAUTH_* codes are posted by mFbListener, the SHARE_* codes
	 * by mShareCallback, and SHARE_FAILED also by shareUrl when no link comes back.
	 */
	private final int OAUTH_SUCC = 1;
	private final int OAUTH_FAIL = 2;
	private final int OAUTH_CANCEL = 3;
	private final int OAUTH_PERMISSION_DENIED = 4;
	private final int SHARE_SUCCESS = 5;
	private final int SHARE_FAILED = 6;
	private final int SHARE_CANCEL = 7;

	long mFileId;
	String mShareUrl;
	String mName;
	String mMessage;
	String mVideoPath;
	Bitmap mBitmap;
	String mThumbUrl;
	private String mSrcId;
	/**
	 * Read from the "videodownload" extra, defaulting to false; it chooses between the native
	 * video share and the cloud or link share, and decides whether mShareCallback must hide the
	 * progress circle.
	 */
	boolean mIsDownloaded;
	private ExpandableRadioGroup mSharePrivacy;
	/**
	 * Changed only by onCheckedChanged; cloudShareToFacebook sends 1 as public and maps any other
	 * value to 2.
	 */
	private int mPrivacy = 1; // 1 = public, 2 = private

	TextView mPostBtn;
	TextView mCancelBtn;
	EditText mDespTxt;

	private ProgressDialog loadingProgressCircle;
	
	ImageView mThumbView;

	/**
	 * Created while the activity is being constructed, so it is bound to that thread's looper and
	 * runs the toasts and follow-up shares there, whichever thread the binding callbacks came
	 * from.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String opId = (String) msg.obj;
			if (msg.what == OAUTH_SUCC) {
				removeDialog(ShareDataManager.DIALOG_WAITING);
				
				// After a bind that granted publish permission, the same downloaded-or-not choice
				// as the post button picks up the share again.
				if(mIsDownloaded)
				{
					share();
				}else{
					shareUrl();
				}
			} else if (msg.what == OAUTH_FAIL) {
				removeDialog(ShareDataManager.DIALOG_WAITING);
				DeviceUtils.showToast(
						ShareFacebookActivity.this,
						getString(R.string.facebook_oauth_error));
			
				FacebookShare.getInstance().logout();
			}else if (msg.what == OAUTH_CANCEL) {
				removeDialog(ShareDataManager.DIALOG_WAITING);
				// A cancelled bind still goes ahead when an earlier binding with publish
				// permission exists; otherwise only a failure toast is shown.
				if (mShare.isSnsBind("facebook") && FacebookShare.getInstance().hasPublishPermission())
				{
					if(mIsDownloaded)
					{
						share();
					}else{
						shareUrl();
					} 
				}else{
					DeviceUtils.showToast(
							ShareFacebookActivity.this,
							getString(R.string.share_facebook_failed));
				}
			} else if (msg.what == OAUTH_PERMISSION_DENIED) {
				DeviceUtils.showToast(
						ShareFacebookActivity.this,
						getString(R.string.share_facebook_failed));
			}else if (msg.what == SHARE_SUCCESS) {
				DeviceUtils.showToast(
						ShareFacebookActivity.this,
						getString(R.string.share_facebook_success));

			} else if (msg.what == SHARE_FAILED) {
				DeviceUtils.showToast(
						ShareFacebookActivity.this,
						getString(R.string.share_facebook_failed));
			}else if (msg.what == SHARE_CANCEL) {
				DeviceUtils.showToast(
						ShareFacebookActivity.this,
						getString(R.string.share_facebook_cancel));
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShare = Share.getInstance(this);
		setContentView(R.layout.share_facebook_desp);
		Intent intent = getIntent();
		// Extras that are missing keep their defaults of 0, null and false; with no bitmap and no
		// thumbnail URL the preview stays empty, because downloadThumbnail returns on an empty
		// URL.
		if(intent != null)
		{
			mFileId = intent.getLongExtra("videofileId", 0);
			mName = intent.getStringExtra("videoname");
			mThumbUrl = intent.getStringExtra("videothumburl");
			mBitmap = (Bitmap)intent.getParcelableExtra("videothumbnail");
			mIsDownloaded = intent.getBooleanExtra("videodownload", false);
			mVideoPath = intent.getStringExtra("videolocal");
			mSrcId = intent.getStringExtra("com.talmera.aws.src");
		}else{
			finish();
		}
		initViews();
		initShareListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	   super.onActivityResult(requestCode, resultCode, intent);
	   // Forwards the result to the Facebook SDK's callback manager so that login and share
	   // dialogs started through the SDK report back to their callbacks.
	   FacebookShare.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismisses any Facebook dialog held by Share, then recycles the thumbnail bitmap passed
		// in through the intent, which the view no longer needs once the activity is gone.
		if(mShare != null)
		{
			mShare.fbDialogDismiss();
		}
		
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initViews() {

		mPostBtn = (TextView) findViewById(R.id.share_facebook_publish);
		mPostBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty description is rejected before any binding, SDK or network work starts.
				if (TextUtils.isEmpty(mDespTxt.getText().toString())) {
					DeviceUtils.showToast(
							getApplicationContext(),
							getString(R.string.share_desc_empty));
					return;
				} else{

					// Native posting of a downloaded file needs a binding with publish permission;
					// when that is missing, the bind runs first and mHandler calls share() once
					// mFbListener reports success.
					if (mIsDownloaded) {
						if(!mShare.isSnsBind("facebook") || !FacebookShare.getInstance().
								hasPublishPermission())
						{
							mShare.snsBind(ShareFacebookActivity.this, "facebook", mFbListener);
						} else {
							share();
						}
					} else {
						mMessage = mDespTxt.getText().toString();
						cloudShareToFacebook(mName,mMessage);
						
					}

					DeviceUtils.hideKeyboard(ShareFacebookActivity.this, mPostBtn);
				}
			}

		});

		mCancelBtn = (TextView) findViewById(R.id.share_facebook_cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DeviceUtils.hideKeyboard(ShareFacebookActivity.this, mCancelBtn);
				finish();
			}

		});

		mDespTxt = (EditText) findViewById(R.id.share_facebook_desptxt);
		// The field starts empty, so the cursor is placed at position 0 before it takes focus.
		mDespTxt.setText("");
		if(mDespTxt.getText() != null)
		{
			mDespTxt.setSelection(mDespTxt.getText().length());
		}
		mDespTxt.requestFocus();

		mThumbView = (ImageView) findViewById(R.id.share_facebook_thumbnail);
		// The bitmap from the intent is preferred; only without it is the thumbnail fetched from
		// mThumbUrl in the background.
		if(mBitmap != null)
		{
			mThumbView.setImageBitmap(mBitmap);
		}else{
			downloadThumbnail(mThumbView,mThumbUrl);
		}
		
		mSharePrivacy = (ExpandableRadioGroup) findViewById(R.id.share_facebook_privacy);
		mSharePrivacy.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * Asks the cloud service to post file mFileId to Facebook with the given title, description
	 * and privacy, for the camera found by mSrcId; the progress circle stays up until the task's
	 * callback runs.
	 */
	protected void cloudShareToFacebook(String title,String description) {
		final LecamCloudDef.SnsInParam param = new LecamCloudDef.SnsInParam();
		param.szDesc = description;
		param.szTarget = "facebook";
		param.szTitle = title;
		param.ulFileId = mFileId;
		if(mPrivacy == 1)
		{
			param.uPrivacy = 1;
		}else{
			param.uPrivacy = 2;
		}
		
		showProgressCircle();
		CameraInfo info = CameraManager.getInstance().findCameraById(mSrcId);
		// Only the HemuPro provider falls back to findSharedCameraById; elsewhere a null info is passed
		// to the task as is.
		if(info == null && AppConfig.appMode == AppMode.HemuPro)
		{
			info = CameraManager.getInstance().findSharedCameraById(mSrcId);
		}
		
		TimelineShareSnsTask task = new TimelineShareSnsTask(param,info,new TimelineShareSnsCallback() {

			@Override
			public void onGetShareSnsParamCompleted(TimelineShareSnsTask task,
					LecamCloudDef.SnsOutParam result) {
				hideProgressCircle();
				if (result != null) {
					Logger.info(TAG, "cloudShareToFacebook Completed: param.szShareId="
							+ result.szShareId + ", param.szURL="
							+ result.szURL);
					// a share id of "0" means the user still has to authorize
					if (result.szShareId
							.equals("0") 
							&& result.szURL != null) {
						CloudShareAuthDialog oAuthDialog = new CloudShareAuthDialog(
								ShareFacebookActivity.this, result.szURL,
								"facebook",
								R.style.AppThemeDefault, mOauthListener);
						oAuthDialog.show();
					}else if(!result.szShareId
							.equals("0")){
						Share.sendToStatic(ShareFacebookActivity.this);
						DeviceUtils.showToast(ShareFacebookActivity.this, ShareFacebookActivity.this.getResources().getString(R.string.share_success));
						finish();
					}

				} else {
					DeviceUtils.showToast(
							ShareFacebookActivity.this,
							getResources()
									.getString(R.string.share_failed));
				}
			}

		});

		task.execute();
	}

	/**
	 * Guarded by isFinishing because mHandler may call it after a bind while the activity is
	 * closing; the screen finishes right after handing off the content, so the outcome is later
	 * shown only as a toast from mHandler.
	 */
	protected void share() {
		if (!isFinishing()) {
			mMessage = mDespTxt.getText().toString();
			// An empty description falls back to the field's hint text, when one is set.
			if(TextUtils.isEmpty(mMessage) && (mDespTxt.getHint() != null)){
				mMessage = mDespTxt.getHint().toString();
			}
			
			// mVideoPath is used as a local file path here; a null path makes the File constructor
			// throw. The thumbnail, when given as a path or an address, is attached as the video's
			// preview photo.
			ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(mVideoPath))).build();
			SharePhoto photo = null;
			if (!TextUtils.isEmpty(mThumbUrl)) {
				Uri thumbUri = Uri.parse(mThumbUrl);
				photo = new SharePhoto.Builder().setImageUrl(thumbUri.getScheme() != null
						? thumbUri : Uri.fromFile(new File(mThumbUrl))).build();
			}

			ShareVideoContent content = new ShareVideoContent.Builder()
					.setVideo(video)
					.setContentTitle(mName)
					.setContentDescription(mMessage)
					.setPreviewPhoto(photo)
					.build();

			DeviceUtils.showToast(getApplicationContext(),R.string.share_facebook_start);
			mShare.shareFacebook(content,mShareCallback);
			
			finish();
		}
	}
	
	/**
	 * Fetches a share link for mFileId and posts it as link content; the progress circle shown
	 * here stays up through the SDK share and is hidden by mShareCallback, or at once when the
	 * link comes back empty.
	 */
	final void shareUrl() {
		showProgressCircle();
		LecamCloudDef.ShareFileInParam param = new LecamCloudDef.ShareFileInParam();
		param.szEmail = "share-test@mail.example";
		param.szFileId = Long.toString(mFileId);
		param.szPasscode = "";
		
		CameraInfo info = CameraManager.getInstance().findCameraById(mSrcId);
		if(info == null && AppConfig.appMode == AppMode.HemuPro)
		{
			info = CameraManager.getInstance().findSharedCameraById(mSrcId);
		}
		new TimelineShareFileTask(param,info,new ShareFileUrlListener() {

			@Override
			public void onGetShareFileUrlCompleted(TimelineShareFileTask task,
					String url) {
				if (!TextUtils.isEmpty(url)) {
					
					mMessage = mDespTxt.getText().toString();
					
					if(TextUtils.isEmpty(mMessage) && (mDespTxt.getHint() != null)){
						mMessage = mDespTxt.getHint().toString();
					}
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(url))
							.setContentDescription(mMessage)
							.setContentTitle(mName)
							.build();

					mShare.shareFacebook(content, mShareCallback);
					
				}else{
					hideProgressCircle();
					mHandler.sendEmptyMessage(SHARE_FAILED);
				}
			}

		}).execute();
	}
	
	/**
	 * Only the link path shows a progress circle before the SDK share, so only it hides the circle
	 * here. On success that path also closes the screen, while cancel and error leave it open for
	 * another try. The downloaded path has already finished in share().
	 */
	FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>()
	{

		@Override
		public void onCancel() {
			if (!mIsDownloaded) {
				hideProgressCircle();
			}
			mHandler.sendEmptyMessage(SHARE_CANCEL);
			Logger.debug(TAG, "share facebook cancelled");
		}

		@Override
		public void onError(FacebookException error) {
			if (!mIsDownloaded) {
				hideProgressCircle();
			}
			mHandler.sendEmptyMessage(SHARE_FAILED);
			Logger.debug(TAG, String.format("share facebook failed, msg=[%s]", error.getMessage()));
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			if (!mIsDownloaded) {
				hideProgressCircle();
				finish();
			}
			mHandler.sendEmptyMessage(SHARE_SUCCESS);
			Logger.debug(TAG, "share facebook succefully");
		}
		
	};
	
	/**
	 * Handles the cloud authorization dialog opened by cloudShareToFacebook. Success needs a
	 * non-null shareId other than "0"; any other completion leaves the screen open. An error shows
	 * a toast and closes, and a cancel closes without a message.
	 */
	ShareOauthListener mOauthListener = new ShareOauthListener() {
		@Override
		public void onOauthComplete(String source, Bundle bundle) {
			String id = bundle.getString("shareId");
			Logger.info(TAG, "onOauthComplete: shareId=" +id);
			if(id!=null&& !id.equals("0")){
				Share.sendToStatic(ShareFacebookActivity.this);
				DeviceUtils.showToast(ShareFacebookActivity.this, ShareFacebookActivity.this.getResources().getString(R.string.share_success));
				finish();
			}
		}

		@Override
		public void onOauthError(String source, String error) {

			DeviceUtils.showToast(ShareFacebookActivity.this, ShareFacebookActivity.this.getResources().getString(R.string.share_failed));

			finish();
		}

		@Override
		public void onOauthCancel(String source, Bundle bundle) {

			finish();
		}
	};

	/**
	 * Builds mShareListener, whose three callbacks each log, hide the progress circle and close
	 * the screen.
	 */
	private void initShareListener() {
		mShareListener = new ShareCallback() {

			@Override
			public void onComplete(String state, String token) {

				Logger.info(TAG, "initShareListener: onComplete");
				hideProgressCircle();
				finish();
			}

			@Override
			public void onError(String state, Exception exception) {
				Logger.info(TAG, "initShareListener: onError " + exception.getMessage());
				hideProgressCircle();
				finish();
			}

			@Override
			public void onIOException(String state, IOException exception) {

				Logger.info(TAG, "initShareListener: onIOException " + exception.getMessage());
				hideProgressCircle();
				finish();
			}
		};
	}
	
	private ShareCallback mShareListener;
	
	/**
	 * Skipped while finishing. The dialog is made non-cancelable after it is shown, so the user
	 * can't dismiss it and only hideProgressCircle removes it.
	 */
	private void showProgressCircle() {
		if (!isFinishing()) {
			loadingProgressCircle = ProgressDialog.show(this, null,
					getString(R.string.connecting_message),
					true, true);
			loadingProgressCircle.setCancelable(false);
			loadingProgressCircle.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.loading_anim_large));
			
		}
	}

	/**
	 * Returns at once when no circle is held and clears the reference after dismissing, so a
	 * second call does nothing. Any exception from dismiss is caught and printed.
	 */
	final void hideProgressCircle() {
		try {
			if (loadingProgressCircle == null) return;
			loadingProgressCircle.dismiss();
			loadingProgressCircle = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the title-less, non-cancelable waiting dialog for DIALOG_WAITING, which mHandler
	 * removes with removeDialog on bind results; other ids go to the default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case ShareDataManager.DIALOG_WAITING: {
			ProgressDialog pd = new ProgressDialog(this);
			pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pd.setMessage(getString(R.string.loading));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			dialog = pd;
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	
	@Override
	public void onCheckedChanged(ExpandableRadioGroup group, int checkedId) {
		mDespTxt.clearFocus();
		if (checkedId == R.id.share_facebook_public) {
			mPrivacy = 1;
		} else if (checkedId == R.id.share_facebook_private) {
			mPrivacy = 2;
		}
	}
	
	
	/**
	 * Turns binding results into handler messages; a completed bind counts as OAUTH_SUCC only when
	 * publish permission was actually granted, otherwise it is reported as
	 * OAUTH_PERMISSION_DENIED.
	 */
	ShareOauthListener mFbListener = new ShareOauthListener() {

		@Override
		public void onOauthComplete(String source, Bundle bundle) {
			if(FacebookShare.getInstance().hasPublishPermission())
			{
				Message msg = new Message();
				msg.what = OAUTH_SUCC;
				msg.obj = source;
				mHandler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = OAUTH_PERMISSION_DENIED;
				msg.obj = source;
				mHandler.sendMessage(msg);
			}
			
		}

		@Override
		public void onOauthError(String source, String error) {
			Message msg = new Message();
			msg.what = OAUTH_FAIL;
			msg.obj = source;
			mHandler.sendMessage(msg);			
		}

		@Override
		public void onOauthCancel(String source, Bundle bundle) {
			Message msg = new Message();
			msg.what = OAUTH_CANCEL;
			msg.obj = source;
			mHandler.sendMessage(msg);	
		}
	};
	
	/**
	 * Builds the cache directory plus the MD5 of the URL joined with the current milliseconds,
	 * plus ".thumb"; the time part gives a new name on each call, even for the same URL.
	 */
	final String getOutFilePath(String url) {
		String filepath = AppPaths.getCacheDir()
				+ Md5Util.md5(url
						+ String.valueOf(System.currentTimeMillis()))
				+ ".thumb";
		return filepath;
	}
	
	/**
	 * Looks first for a cached file keyed by mThumbUrl and mFileId and downloads to a new cache
	 * path only when none is found; the decoded bitmap is set on the view on the UI thread, and a
	 * null result leaves the view as it was.
	 */
	private void downloadThumbnail(final ImageView view,final String rawUrl){
		if(view == null || TextUtils.isEmpty(rawUrl)) return;
		new BackgroundTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... avoid) {
				Bitmap btp = null;
				boolean ds = false;
				try {
					String outPath = CacheDataHelper.findSavePath(ShareFacebookActivity.this.getApplicationContext(),
							new ThumbnailRequest(mThumbUrl, String.valueOf(mFileId)));
					if(TextUtils.isEmpty(outPath)) {
						outPath = getOutFilePath(rawUrl);
						FileDownloader fd = new FileDownloader(rawUrl, 0, new File(outPath), null,null);
						Logger.info(TAG,
								"DownloadThumbnailTask downloadurl: "
										+ DeviceUtils.formatLogUrl(rawUrl));
						ds = fd.download();
					}
					btp = BitmapLoader.decodeFile(outPath, 1);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (ds) {
						Logger.info(TAG, "downloadThumbnail success");
					} else {
						Logger.error(TAG, "downloadThumbnail failed");
					}
				}

				return btp;
			}

			@Override
			protected void onPostExecute(Bitmap bmp) {
				if (bmp != null) {
					view.setImageBitmap(bmp);
				}
			}
			
		}.execute();
	}
}
