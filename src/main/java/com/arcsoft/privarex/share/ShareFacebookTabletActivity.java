/*
 * Lets the user write a description and post a camera video to Facebook. It takes one of two
 * routes depending on whether the video was downloaded. For a downloaded video, the Facebook SDK
 * uploads the local file once Facebook is bound with publish permission; otherwise a bind runs
 * first and its outcome comes back as an mHandler message. For a cloud video, a
 * TimelineShareSnsTask asks the camera cloud to post it, or shareUrl posts a cloud share link.
 * Every share outcome returns through mShareCallback and mHandler as toasts. The single
 * loadingProgressCircle field is shown and hidden by both cloud paths.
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
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.CheckedChangeListener;
import com.arcsoft.privarex.widget.ExpandableRadioGroup;
import com.arcsoft.coreapi.sdk.LecamCloudDef.ShareFileInParam;
import com.arcsoft.coreapi.sdk.LecamCloudDef.SnsInParam;
import com.arcsoft.coreapi.sdk.LecamCloudDef.SnsOutParam;
import com.arcsoft.share.youtube.ShareCallback;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.IOException;

/**
 * Receives privacy radio changes from the ExpandableRadioGroup through onCheckedChanged.
 */
public class ShareFacebookTabletActivity extends Activity implements CheckedChangeListener {
    private static final String TAG = "ShareFacebookTabletActivity";

    /**
     * Cloud file id from the "videofileId" extra, 0 when absent. It is sent as ulFileId for the
     * SNS share and as a decimal string for the share-link request.
     */
    long mFileId;
    String mName;
    String mThumbUrl;
    Share mShare;

    TextView mPostBtn;
    TextView mCancelBtn;
    EditText mDespTxt;
    ImageView mThumbView;

    private String mSrcId;
    Bitmap mBitmap;

    /**
     * Message codes for mHandler: 1 to 4 come from mFbListener, and 5 to 7 come from
     * mShareCallback.
     */
    private final int OAUTH_SUCC = 1;
    private final int OAUTH_FAIL = 2;
    private final int OAUTH_CANCEL = 3;
    private final int OAUTH_PERMISSION_DENIED = 4;
    private final int SHARE_SUCCESS = 5;
    private final int SHARE_FAILED = 6;
    private final int SHARE_CANCEL = 7;
    /**
     * Picks the route: true uploads mVideoPath through the SDK, false shares through the camera
     * cloud.
     */
    boolean mIsDownloaded;
    String mVideoPath;
    String mShareUrl;
    /**
     * 1 means public and 2 means private, set in onCheckedChanged. It defaults to 1, so the cloud
     * gets uPrivacy 1 if the user never touches the group.
     */
    private int mPrivacy = 1;

    private ExpandableRadioGroup mSharePrivacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShare = Share.getInstance(this);
        setContentView(R.layout.share_facebook_desp);
        Intent intent = getIntent();
        if (intent != null) {
            mFileId = intent.getLongExtra("videofileId", 0);
            mName = intent.getStringExtra("videoname");
            mThumbUrl = intent.getStringExtra("videothumburl");
            // The activity owns this thumbnail and recycles it in onDestroy.
            mBitmap = (Bitmap) intent.getParcelableExtra("videothumbnail");
            mIsDownloaded = intent.getBooleanExtra("videodownload", false);
            mVideoPath = intent.getStringExtra("videolocal");
            mSrcId = intent.getStringExtra("com.talmera.aws.src");
        } else {
            finish();
        }

        initViews();
        initShareListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookShare share = FacebookShare.getInstance();
        // Forwards results of Facebook login and share dialogs started from here to the SDK
        // callback manager; without this, FacebookCallback results from those dialogs would not
        // arrive.
        share.getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back closes the screen directly instead of going through the default handling.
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
        // Closes any Facebook dialog held by the Share singleton, then frees the thumbnail pixels,
        // because the activity owns the bitmap.
        if (mShare != null) {
            mShare.fbDialogDismiss();
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Description last read from the text box; it becomes the post description on both routes.
     */
    String mMessage;

    private void initViews() {
        mPostBtn = (TextView) findViewById(R.id.share_facebook_publish);
        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = mDespTxt.getText().toString();
                // An empty description blocks posting and only shows a toast.
                if (TextUtils.isEmpty(txt)) {
                    DeviceUtils.showToast(getApplicationContext(), getString(R.string.share_desc_empty));
                } else {
                    // Uploading needs both a Facebook binding and publish permission. Otherwise
                    // snsBind starts the bind, and mFbListener turns its outcome into a handler
                    // message that may call share().
                    if (mIsDownloaded) {
                        if (mShare.isSnsBind("facebook")
                                && FacebookShare.getInstance().hasPublishPermission()) {
                            share();
                        } else {
                            mShare.snsBind(ShareFacebookTabletActivity.this, "facebook", mFbListener);
                        }
                    } else {
                        // Cloud route: the title is the video name and the description is the
                        // typed text.
                        mMessage = mDespTxt.getText().toString();
                        cloudShareToFacebook(mName, mMessage);
                    }
                    DeviceUtils.hideKeyboard(ShareFacebookTabletActivity.this, mPostBtn);
                }
            }
        });

        mCancelBtn = (TextView) findViewById(R.id.share_facebook_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(ShareFacebookTabletActivity.this, mCancelBtn);
                finish();
            }

        });
        mSharePrivacy = (ExpandableRadioGroup) findViewById(R.id.share_facebook_privacy);
        mSharePrivacy.setOnCheckedChangeListener(this);
        mDespTxt = (EditText) findViewById(R.id.share_facebook_desptxt);
        // Clearing and then selecting to the text length puts the caret at position 0 in an empty
        // box.
        mDespTxt.setText("");
        if (mDespTxt.getText() != null) {
            mDespTxt.setSelection(mDespTxt.getText().length());
        }
        mDespTxt.requestFocus();

        mThumbView = (ImageView) findViewById(R.id.share_facebook_thumbnail);
        if (mBitmap != null) {
            mThumbView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Builds SnsInParam for the cloud post. Any privacy value other than 1 is sent as 2. The
     * progress circle is shown before the task starts and hidden first in its callback, so every
     * outcome closes it.
     */
    protected void cloudShareToFacebook(String szTitle, String szDesc) {

        SnsInParam snsParam = new SnsInParam();
        snsParam.szDesc = szDesc;
        snsParam.szTarget = "facebook";
        snsParam.szTitle = szTitle;
        snsParam.ulFileId = mFileId;
        if (mPrivacy == 1) {
            snsParam.uPrivacy = 1;
        } else {

            snsParam.uPrivacy = 2;
        }
        showProgressCircle();

        // Looks up the camera among owned cameras first; in HemuPro mode it falls back to shared
        // cameras. The result may still be null and is passed to the task as is.
        CameraManager cm = CameraManager.getInstance();
        CameraInfo cameraInfo = cm.findCameraById(mSrcId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = cm.findSharedCameraById(mSrcId);
        }

        TimelineShareSnsTask task = new TimelineShareSnsTask(snsParam, cameraInfo,
                new TimelineShareSnsCallback() {
                    @Override
                    public void onGetShareSnsParamCompleted(TimelineShareSnsTask task, SnsOutParam param) {
                        hideProgressCircle();
                        if (param != null) {
                            Logger.info(TAG, "cloudShareToFacebook Completed: param.szShareId=" + param.szShareId
                                    + ", param.szURL=" + param.szURL);

                            if (param.szShareId.equals("0") && param.szURL != null) { // the share must first be authorized on the cloud (shareId==0)
                                CloudShareAuthDialog sharedialog = new CloudShareAuthDialog(
                                        ShareFacebookTabletActivity.this, param.szURL, "facebook",
                                        R.style.AppThemeDefault, mOauthListener);
                                sharedialog.show();
                            } else if (!param.szShareId.equals("0")) { // shared successfully (shareId!=0)
                                Share.sendToStatic(ShareFacebookTabletActivity.this);
                                DeviceUtils.showToast(
                                        ShareFacebookTabletActivity.this,
                                        ShareFacebookTabletActivity.this.getResources().getString(
                                                R.string.share_success));
                                finish();
                            }
                        } else {
                            DeviceUtils.showToast(
                                    ShareFacebookTabletActivity.this,
                                    ShareFacebookTabletActivity.this.getResources().getString(
                                            R.string.share_failed));
                        }
                    }

                });
        task.execute(new String[] {});
    }

    /**
     * Handles the cloud authorization dialog. Success needs a non-null shareId other than "0"; any
     * other completion leaves the screen open without a message. An error shows a failure toast
     * and closes the screen, and a cancel closes it silently.
     */
    ShareOauthListener mOauthListener = new ShareOauthListener() {
        @Override
        public void onOauthComplete(String target, Bundle bundle) {
            String shareId = bundle.getString("shareId");
            Logger.info(TAG, "onOauthComplete: shareId=" + shareId);
            if (shareId != null && !shareId.equals("0")) { //succeeded:
                DeviceUtils.showToast(ShareFacebookTabletActivity.this, ShareFacebookTabletActivity.this.getResources()
                        .getString(R.string.share_success));
                finish();
            }
        }

        @Override
        public void onOauthError(String target, String msg) {
            DeviceUtils.showToast(ShareFacebookTabletActivity.this, ShareFacebookTabletActivity.this.getResources()
                    .getString(R.string.share_failed));
            finish();
        }

        @Override
        public void onOauthCancel(String target, Bundle bundle) {
            finish();
        }
    };

    /**
     * Turns each bind outcome into an mHandler message. A completed bind still becomes
     * OAUTH_PERMISSION_DENIED when publish permission is missing, so share() runs only with
     * permission.
     */
    ShareOauthListener mFbListener = new ShareOauthListener() {
        @Override
        public void onOauthComplete(String target, Bundle b) {
            if (FacebookShare.getInstance().hasPublishPermission()) {
                Message message = new Message();
                message.what = OAUTH_SUCC;
                message.obj = target;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = OAUTH_PERMISSION_DENIED;
                message.obj = target;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onOauthError(String target, String msg) {
            Message message = new Message();
            message.what = OAUTH_FAIL;
            message.obj = target;
            mHandler.sendMessage(message);
        }

        @Override
        public void onOauthCancel(String target, Bundle b) {
            Message message = new Message();
            message.what = OAUTH_CANCEL;
            message.obj = target;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where the toasts and share calls are made.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String target = (String) msg.obj;
            if (msg.what == OAUTH_SUCC) {
                // Removes the managed waiting dialog from onCreateDialog, whether or not it was
                // shown.
                removeDialog(ShareDataManager.DIALOG_WAITING);
                if (mIsDownloaded) {
                    share();
                } else {
                    shareUrl();
                }
            } else if (msg.what == OAUTH_FAIL) {
                removeDialog(ShareDataManager.DIALOG_WAITING);
                DeviceUtils
                        .showToast(ShareFacebookTabletActivity.this, getString(R.string.facebook_oauth_error));
                FacebookShare shareHelper = FacebookShare.getInstance();
                // A failed bind logs Facebook out, so the next attempt starts from a fresh login.
                shareHelper.logout();
            } else if (msg.what == OAUTH_CANCEL) {
                removeDialog(ShareDataManager.DIALOG_WAITING);
                // A cancelled bind still proceeds if the account is already bound with publish
                // permission. Otherwise it reports failure.
                if (mShare.isSnsBind("facebook")
                        && FacebookShare.getInstance().hasPublishPermission()) {
                    if (mIsDownloaded) {
                        share();
                    } else {
                        shareUrl();
                    }
                } else {
                    DeviceUtils.showToast(ShareFacebookTabletActivity.this,
                            getString(R.string.share_facebook_failed));
                }
            } else if (msg.what == OAUTH_PERMISSION_DENIED) {
                DeviceUtils.showToast(ShareFacebookTabletActivity.this, getString(R.string.share_facebook_failed));
            } else if (msg.what == SHARE_SUCCESS) {
                DeviceUtils.showToast(ShareFacebookTabletActivity.this, getString(R.string.share_facebook_success));
            } else if (msg.what == SHARE_FAILED) {
                DeviceUtils.showToast(ShareFacebookTabletActivity.this, getString(R.string.share_facebook_failed));
            } else if (msg.what == SHARE_CANCEL) {
                DeviceUtils.showToast(ShareFacebookTabletActivity.this, getString(R.string.share_facebook_cancel));
            }
        }
    };

    /**
     * Does nothing once the screen is finishing. An empty description falls back to the text box
     * hint.
     */
    protected void share() {
        if (!isFinishing()) {
            mMessage = mDespTxt.getText().toString();
            if (TextUtils.isEmpty(mMessage) && mDespTxt.getHint() != null) {
                mMessage = mDespTxt.getHint().toString();
            }

            // mVideoPath is read as a local file path. The thumbnail extra mThumbUrl, when given as
            // a path or an address, is attached as the preview photo.
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(mVideoPath))).build();

            SharePhoto photo = null;
            if (!TextUtils.isEmpty(mThumbUrl)) {
                Uri thumbUri = Uri.parse(mThumbUrl);
                photo = new SharePhoto.Builder().setImageUrl(thumbUri.getScheme() != null
                        ? thumbUri : Uri.fromFile(new File(mThumbUrl))).build();
            }

            // The preview photo stays null when no thumbnail extra was given.
            ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).setContentTitle(mName).setContentDescription(mMessage).setPreviewPhoto(photo).build();
            DeviceUtils.showToast(getApplicationContext(), R.string.share_facebook_start);
            mShare.shareFacebook(content, mShareCallback);
            // The screen closes right after handing the content to mShare. The outcome is shown
            // later by mShareCallback through mHandler toasts.
            finish();
        }
    }

    /**
     * Shared by the SDK upload in share() and the link post in shareUrl(). Only the cloud-link
     * route shows the progress circle, so only that route (mIsDownloaded false) hides it, and that
     * route also closes the screen on success.
     */
    FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onError(FacebookException fe) {
            if (!mIsDownloaded) {
                hideProgressCircle();
            }
            mHandler.sendEmptyMessage(SHARE_FAILED);
            Logger.debug(TAG, String.format("share facebook failed, msg=[%s]", fe.getMessage()));
        }

        @Override
        public void onCancel() {
            if (!mIsDownloaded) {
                hideProgressCircle();
            }
            mHandler.sendEmptyMessage(SHARE_CANCEL);
            Logger.debug(TAG, "share facebook cancelled");
        }

        @Override
        public void onSuccess(Sharer.Result sr) {
            if (!mIsDownloaded) {
                hideProgressCircle();
                finish();
            }
            mHandler.sendEmptyMessage(SHARE_SUCCESS);
            Logger.debug(TAG, "share facebook succefully");
        }

    };

    /**
     * Asks the camera cloud for a share URL for mFileId with an empty passcode, then posts that
     * URL to Facebook as link content. The progress circle shown here is hidden by mShareCallback,
     * or right away when no URL comes back.
     */
    final void shareUrl() {
        showProgressCircle();
        ShareFileInParam shareParam = new ShareFileInParam();
        shareParam.szEmail = "share.tester@mail.example";
        shareParam.szFileId = Long.toString(mFileId);
        shareParam.szPasscode = "";

        CameraManager cm = CameraManager.getInstance();
        CameraInfo cameraInfo = cm.findCameraById(mSrcId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = cm.findSharedCameraById(mSrcId);
        }

        TimelineShareFileTask task = new TimelineShareFileTask(shareParam, cameraInfo,
                new ShareFileUrlListener() {
                    public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String result) {
                        // A null or empty result means the cloud could not create a link.
                        if (!TextUtils.isEmpty(result)) {
                            mMessage = mDespTxt.getText().toString();
                            if (TextUtils.isEmpty(mMessage) && mDespTxt.getHint() != null) {
                                mMessage = mDespTxt.getHint().toString();
                            }

                            ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                            Uri videoUrl = Uri.parse(result);

                            ShareLinkContent linkContent = linkContentBuilder.setContentUrl(videoUrl).setContentDescription(mMessage).setContentTitle(mName).build();
                            mShare.shareFacebook(linkContent, mShareCallback);
                        } else {
                            hideProgressCircle();
                            //failed
                            mHandler.sendEmptyMessage(SHARE_FAILED);
                        }
                    }
                });
        task.execute(new String[] {});
    }

    /**
     * Set in initShareListener. Each of its three outcomes logs, hides the progress circle and
     * closes the screen.
     */
    private ShareCallback mShareListener;

    private void initShareListener() {
        mShareListener = new ShareCallback() {

            @Override
            public void onError(String tag, Exception error) {
                Logger.info(TAG, "initShareListener: onError " + error.getMessage());
                hideProgressCircle();
                finish();
            }

            @Override
            public void onComplete(String tag, String response) {
                Logger.info(TAG, "initShareListener: onComplete");
                hideProgressCircle();
                finish();
            }

            @Override
            public void onIOException(String tag, IOException exception) {
                Logger.info(TAG, "initShareListener: onIOException " + exception.getMessage());
                hideProgressCircle();
                finish();
            }
        };
    }

    private ProgressDialog loadingProgressCircle;

    /**
     * The dialog is created cancelable and then made non-cancelable, so back cannot dismiss it
     * while a cloud request is running.
     */
    private void showProgressCircle() {
        loadingProgressCircle = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        loadingProgressCircle.setCancelable(false);
        loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * Dismissal sits in a try block because dismissing a dialog whose window is gone can throw.
     * Nulling the field makes repeated calls do nothing.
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

    /**
     * Only DIALOG_WAITING is built here: an untitled, non-cancelable spinner. Any other id goes to
     * the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id) {
            case ShareDataManager.DIALOG_WAITING:
                dialog = new ProgressDialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setMessage(getString(R.string.loading));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onCheckedChanged(ExpandableRadioGroup group, int checkedId) {
        // Clears focus from the description box. Ids other than the public and private buttons
        // leave mPrivacy unchanged.
        mDespTxt.clearFocus();
        if (checkedId == R.id.share_facebook_public) {
            mPrivacy = 1;
        } else if (checkedId == R.id.share_facebook_private) {
            mPrivacy = 2;
        }

    }

}
