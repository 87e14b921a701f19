/*
 * Lets the user enter a title, description, tag and privacy setting for a video, then publishes it
 * to YouTube by one of two routes chosen by the "videodownload" intent flag. For a local copy, the
 * Share singleton is asked whether the "youtube" account is bound: if it is, share() hands the
 * local path and text fields to snsShare, and if not, snsBind runs first and its listener calls
 * share() when it completes. For a cloud-only video, shareToYouTube sends the file id to a
 * TimelineShareSnsTask; a share id of "0" with a URL opens an authorization dialog whose listener
 * reports the final result. Both routes read the same privacy field, which the radio group
 * updates, and a thumbnail comes from the intent or a background download.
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
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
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
import com.arcsoft.digest.Md5Util;
import com.arcsoft.homelink.AppPaths;
import com.arcsoft.share.youtube.ShareCallback;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself with the privacy radio group, so the privacy choice reaches onCheckedChanged.
 */
public class ShareYouTubeActivity extends Activity implements CheckedChangeListener{
    TextView mCancelBtn;
    TextView mPublishBtn;
    String mThumbUrl;
    EditText mTitle;
    EditText mDesc;
    
    /**
     * Cloud file id, 0 when the extra is absent; it feeds the cloud share request and the
     * thumbnail cache key.
     */
    long mFileId;
    private String mVideoName;
    /**
     * Selects the publishing route on Publish: true uses the local file through share(), false
     * uses the cloud task.
     */
    boolean mDownloaded;
    /**
     * Local video path, passed on only as "videolocal" in share().
     */
    private String mVideoPath;
    private ExpandableRadioGroup mSharePrivacy;
    
    private final static String TAG = "ShareYouTubeActivity";
    private Bitmap mBitmap;
    Share mShare;
    private ImageView mThumbView;    
    private ProgressDialog loadingProgressCircle;
    /**
     * Camera id used by shareToYouTube to look up the CameraInfo passed to the cloud task.
     */
    private String mSrcId;
    private EditText mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShare = Share.getInstance(this);
        setContentView(R.layout.share_youtube_desp);

        Intent intent = this.getIntent();
        // finish() does not return from onCreate, so with no intent the views and listener are
        // still built using default field values.
        if (intent != null) {
            mFileId = intent.getLongExtra("videofileId", 0);
            mVideoName = intent.getStringExtra("videoname");
            mDownloaded = intent.getBooleanExtra("videodownload", false);
            mVideoPath = intent.getStringExtra("videolocal");
            mThumbUrl = this.getIntent().getStringExtra("videothumburl");
            // May be null, in which case initViews falls back to downloading the thumbnail from
            // mThumbUrl.
            mBitmap = (Bitmap) this.getIntent().getParcelableExtra("videothumbnail");
            mSrcId = intent.getStringExtra("com.talmera.aws.src");
        } else {
            finish();
        }
        
        initViews();
        
        // mShareListener must exist before share() passes it to snsShare; share() can only run
        // from a later click or bind callback, so creating it after initViews is enough.
        initShareListener();
    }
    
    private void initShareListener(){
        // Each of the three outcomes dismisses any progress dialog and closes the activity.
        mShareListener = new ShareCallback() {
            @Override
            public void onComplete(String response, String tag) {
                Logger.info(TAG,"initShareListener: onComplete");
                hideProgressCircle();
                finish();
            }
            
            @Override
            public void onIOException(String tag, IOException e) {
                Logger.info(TAG,"initShareListener: onIOException "+e.getMessage());
                hideProgressCircle();
                finish();
            }
            
            @Override
            public void onError(String tag, Exception e) {
                Logger.info(TAG,"initShareListener: onError "+e.getMessage());
                hideProgressCircle();
                finish();
            }            
        };  
    }

    private void initViews() {   
        
        mCancelBtn = (TextView) findViewById(R.id.share_youtube_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeviceUtils.hideKeyboard(ShareYouTubeActivity.this, mCancelBtn);
                finish();
            }
        });

        mPublishBtn = (TextView) findViewById(R.id.share_youtube_publish);
        // Title and description must be non-empty after trimming, or a toast is shown and nothing
        // is sent; the tag is not checked here.
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DeviceUtils.hideKeyboard(ShareYouTubeActivity.this, mPublishBtn);

                String title = "";
                String desc = "";
                
                if (mTitle != null) {
                    title = mTitle.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        DeviceUtils.showToast(ShareYouTubeActivity.this,
                                getResources().getString(R.string.share_title_empty));
                        return;
                    }
                }
                
                if (mDesc != null) {
                    desc = mDesc.getText().toString().trim();
                    if (TextUtils.isEmpty(desc)) {
                        DeviceUtils.showToast(ShareYouTubeActivity.this,
                                getResources().getString(R.string.share_desc_empty));
                        return;
                    }
                }
                
                // Downloaded video: share directly if already bound, else bind first and let
                // mYbListener call share(). Otherwise the cloud route uses the current mPrivacy.
                if (mDownloaded) {
                    if (mShare.isSnsBind("youtube")) {
                        share();
                    } else {
                        mShare.snsBind(ShareYouTubeActivity.this, "youtube", mYbListener);
                    }
                } else {
                    shareToYouTube(title, desc, mPrivacy);
                }
            }
            
        });
        
        mThumbView = (ImageView) findViewById(R.id.share_youtube_thumbnail);
        // An intent-supplied bitmap wins; otherwise the image is fetched in the background and the
        // view keeps its layout default until then.
        if (mBitmap != null) {
            mThumbView.setImageBitmap(mBitmap);  
        } else {
            downloadThumbnail(mThumbView, mThumbUrl);
        }
      
        mTitle = (EditText) findViewById(R.id.share_youtube_title);
        // The title is prefilled from a format string with the app name, so the empty-title check
        // only fires if the user clears it.
        mTitle.setText(getString(R.string.youtube_title_hint, DeviceUtils.getAppName(getApplicationContext())));
        
        mDesc = (EditText) findViewById(R.id.share_youtube_desc);  
        // The description starts empty and takes focus, so the user must type one before Publish
        // will proceed.
        mDesc.setText("");
        mDesc.requestFocus();  
        
        mTag = (EditText) findViewById(R.id.share_youtube_tag);  
        mTag.setText(getString(R.string.youtube_tag_hint, DeviceUtils.getAppName(getApplicationContext())));
        
        // Until the group reports a change, mPrivacy keeps its initial value of 1 (public).
        mSharePrivacy = (ExpandableRadioGroup) findViewById(R.id.share_youtube_privacy);
        mSharePrivacy.setOnCheckedChangeListener(this);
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
    
    protected void share(){
        // Skips sharing if the activity is already closing, for example when a bind callback
        // arrives after the user cancelled.
        if(isFinishing()){
            return;
        }
            
        String title = "";
        // Each field falls back to its hint when its text is empty; a null hint leaves the value
        // as an empty string.
        if (mTitle != null) {
            title = mTitle.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                if (mTitle.getHint() != null) {
                    title = mTitle.getHint().toString().trim();
                }
            }
        }
        String desc = "";
        if (mDesc != null) {
            desc = mDesc.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                if (mDesc.getHint() != null) {
                    desc = mDesc.getHint().toString().trim();
                }
            }
        }
        String tag = "";
        if (mTag != null) {
            tag = mTag.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                if (mTag.getHint() != null) {
                    tag = mTag.getHint().toString().trim();
                }
            }
        }
        
        // Privacy 1 maps to "public" and 2 to "private"; any other value leaves "videoprivacy" out
        // of the bundle.
        Bundle params = new Bundle();
        params.putString("videoname", title);
        params.putString("videomessage", desc);
        params.putString("videotag", tag);
        params.putString("videolocal", mVideoPath);
        if (mPrivacy == 1) {
            params.putString("videoprivacy", "public");
        } else if (mPrivacy == 2) {
            params.putString("videoprivacy", "private");
        }
        
        // The activity closes right after the hand-off; no progress dialog is shown on this route,
        // so hideProgressCircle in the callbacks has nothing to dismiss.
        mShare.snsShare(this, "youtube", params, mShareListener);
        finish();
    }
    
    /**
     * Privacy code shared by both routes: 1 for public, 2 for private, as set in onCheckedChanged.
     */
    int mPrivacy = 1;
    protected void shareToYouTube(String szTitle, String szDesc, int privacy) {
        LecamCloudDef.SnsInParam snsInParam = new LecamCloudDef.SnsInParam();
        snsInParam.szDesc = szDesc;
        snsInParam.szTarget = "youtube";
        snsInParam.szTitle = szTitle;
        snsInParam.ulFileId = mFileId;
        // Narrowed to a byte; the values 1 and 2 fit without change.
        snsInParam.uPrivacy = (byte)privacy;
        Logger.info(TAG, "shareToYouTube: snsInParam.szDesc=" + snsInParam.szDesc + ", snsInParam.szTitle=" + snsInParam.szTitle);
        
        showProgressCircle();
        // Looks up an owned camera first and, only in HemuPro mode, a shared camera; the result
        // may still be null and is passed to the task as it is.
        CameraInfo cameraInfo = CameraManager.getInstance().findCameraById(mSrcId);
        if (cameraInfo == null && AppConfig.appMode == AppMode.HemuPro) {
            cameraInfo = CameraManager.getInstance().findSharedCameraById(mSrcId);
        }
        
        // Always dismisses the progress dialog first. A null result shows a failure toast and
        // leaves the activity open; a share id of "0" with a null URL does nothing.
        TimelineShareSnsCallback shareCallback = new TimelineShareSnsCallback(){
            @Override
            public void onGetShareSnsParamCompleted(TimelineShareSnsTask task, LecamCloudDef.SnsOutParam param) {
                hideProgressCircle();
                if(param != null){
                    Logger.info(TAG, "share Youtube Completed: param.szShareId="+param.szShareId+", param.szURL="+param.szURL);
                    // Share id "0" plus a URL means the account still needs authorizing; any other
                    // share id counts as success.
                    if(param.szShareId.equals("0") && param.szURL!=null){ 
                        // not bound yet: let the user authorize through the returned URL
                        CloudShareAuthDialog dialog = new CloudShareAuthDialog(ShareYouTubeActivity.this, param.szURL,
                                "youtube", R.style.AppThemeDefault, mOauthListener);
                        dialog.show();
                    }else if(!param.szShareId.equals("0")){
                        Share.sendToStatic(ShareYouTubeActivity.this);
                        DeviceUtils.showToast(ShareYouTubeActivity.this, getResources().getString(R.string.share_success));
                        finish();
                    }
                }
                else{
                    DeviceUtils.showToast(ShareYouTubeActivity.this, getResources().getString(R.string.share_failed));
                }
            }          
        };
        
        TimelineShareSnsTask task = new TimelineShareSnsTask(snsInParam, cameraInfo, shareCallback);
        task.execute();
    }
    
    /**
     * Result of the authorization dialog. Success needs a non-null shareId other than "0";
     * otherwise the activity stays open. Cancel closes it silently, and an error shows a toast,
     * then closes it.
     */
    ShareOauthListener mOauthListener = new ShareOauthListener() {
        @Override
        public void onOauthComplete(String tag, Bundle values) {
            String shareId = values.getString("shareId");
            Logger.info(TAG, "onOauthComplete: shareId=" + shareId);
            if(shareId != null && !shareId.equals("0")){
                Share.sendToStatic(ShareYouTubeActivity.this);     
                DeviceUtils.showToast(ShareYouTubeActivity.this, getResources().getString(R.string.share_success));             
                finish();
            }
        }
        
        @Override
        public void onOauthCancel(String tag, Bundle values) {
            finish();
        }
        
        @Override
        public void onOauthError(String tag, String error) {
            DeviceUtils.showToast(ShareYouTubeActivity.this, getResources().getString(R.string.share_failed));
            finish();
        }
    }; 
    
    /**
     * Result of snsBind on the local route: completion continues to share(), an error shows a
     * toast and keeps the screen open for a retry, and a cancel is only logged.
     */
    ShareOauthListener mYbListener = new ShareOauthListener() {

        @Override
        public void onOauthComplete(String tag, Bundle values) {
            share();
        }

        @Override
        public void onOauthError(String tag, String error) {
            Logger.info(TAG, "facebook onOauthError: mError=" + error + ", mTag=" + tag);
            DeviceUtils.showToast(ShareYouTubeActivity.this, getResources().getString(R.string.facebook_oauth_error));
        }

        @Override
        public void onOauthCancel(String tag, Bundle values) {
            Logger.info(TAG, "facebook onOauthCancel: mTag=" + tag + ", mValues=" + values);
        }

    }; 
    
    private ShareCallback mShareListener;
    /**
     * Not shown while finishing, so no dialog is attached to a closing window.
     */
    private void showProgressCircle() {
        if(isFinishing()){
            return;
        }
        
        loadingProgressCircle = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        // Although created as cancelable, the dialog is then made non-cancelable, so it stays up
        // until hideProgressCircle dismisses it.
        loadingProgressCircle.setCancelable(false);
        loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * Nulls the field after dismissing, so repeated calls from several callbacks are harmless; any
     * exception from dismiss is caught and printed.
     */
    final void hideProgressCircle() {
        try {
            if (null != loadingProgressCircle) {
                loadingProgressCircle.dismiss();
                loadingProgressCircle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(ExpandableRadioGroup group, int checkedId) {
        // Ids other than the two privacy buttons leave mPrivacy unchanged.
        if (checkedId == R.id.share_youtube_public) {
            mPrivacy = 1;
        } else if (checkedId == R.id.share_youtube_private) {
            mPrivacy = 2;
        }
        
    }
    
    /**
     * The name hashes the URL together with the current time, so the same URL fetched twice gives
     * two different files, e.g. "<thumbdir><md5>.thumb"; reuse relies on the cache lookup instead.
     */
    final String getOutFilePath(String strURL){
        String strFilePath = String.format("%s%s.thumb", AppPaths.getThumbDirectory(), Md5Util.md5(strURL + String.valueOf(System.currentTimeMillis())));
        return strFilePath;
    }
    
    private void downloadThumbnail(final ImageView view, final String url) {
        // With no view or an empty URL nothing is fetched and the thumbnail keeps its layout
        // default.
        if (view == null || TextUtils.isEmpty(url)) {
            return; 
        }
        new BackgroundTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                boolean bResult = false;
                Bitmap b = null;
                try {
                    bResult = false;
                    // Checks the cache for a thumbnail keyed by the URL and file id before
                    // downloading anything.
                    String savePath = CacheDataHelper.findSavePath(getApplicationContext(), new ThumbnailRequest(mThumbUrl,String.valueOf(mFileId)));
                    // On a cache miss the image is downloaded to a new file and decoded from
                    // there; bResult reflects only this download, so the log line does not report
                    // cache hits.
                    if (TextUtils.isEmpty(savePath)){
                        String outFilePath = getOutFilePath(url);
                        FileDownloader downloader = new FileDownloader(url, 0, new File(outFilePath), null, null);
                        Logger.info(TAG,"DownloadThumbnailTask downloadurl: " + DeviceUtils.formatLogUrl(url));
                        bResult = downloader.download();
                        // The path is used even if the download returned false; decoding then
                        // yields whatever the file holds, possibly nothing.
                        savePath = outFilePath;
                    }
                    b = BitmapLoader.decodeFile(savePath, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                    if (bResult) {
                        Logger.info(TAG,"downloadThumbnail success");
                    }
                    else {
                        Logger.error(TAG,"downloadThumbnail failed");
                    }
                }
                return b;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    view.setImageBitmap(result);
                }
            }
        }.execute();
    }
}
