/*
 * Shows a picker of share targets for one recorded clip and carries out the chosen share. Callers
 * set the clip with setRecordVideoInfo, and optionally setEditedInfo after it, before the dialog
 * is shown, because onStart reads the edited flag and every action reads the clip fields. Most
 * targets first ask for a share URL through TimelineShareFileTask while a cancelable progress
 * dialog is up. The URL then goes to a second editing dialog that sends through ShareHelper, to
 * the clipboard, or into an email intent. Twitter and YouTube instead start their own activities,
 * and the ShareHelper singleton is released whenever this dialog is closed through
 * dismissShareDialog.
 */
package com.arcsoft.privarex.share;

import com.arcsoft.privarex.IPCamApplication;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.ShareFileUrlListener;
import com.arcsoft.privarex.account.TimelineShareFileTask;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.callback.NetworkChecker;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileDownloader;
import com.arcsoft.privarex.utils.ThumbnailRequest;
import com.arcsoft.common.BitmapLoader;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.arcsoft.digest.Md5Util;
import com.arcsoft.homelink.AppPaths;
import com.arcsoft.homelink.database.ClipPathUtil;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.share.ShareHelper;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;

import java.io.File;

public class ShareDialog extends Dialog {
    static final String TAG = ShareDialog.class.getSimpleName();
    /**
     * The hosting activity, used for resources, toasts, child dialogs and starting activities.
     */
    Activity mContext;
    private LinearLayout mCopyLinkView;
    private LinearLayout mEmailView;
    private LinearLayout mFacebookView;
    private LinearLayout mYouTubeView;
    private LinearLayout mWeiboView;
    private LinearLayout mTwitterView;
    private LinearLayout mWeiXinView;
    private LinearLayout mWeiXinTimelineView;
    private LinearLayout mQQView;
    private LinearLayout mQQZoneView;
    private LinearLayout mDoubanView;
    private CameraInfo mCameraInfo;

    /**
     * Second dialog that hosts selectView; it is reset to null on send, on cancel and by its
     * dismiss listener, and showShareContentDlg creates a new one only when this is null.
     */
    public Dialog contentDialog;
    /**
     * Trimmed body text kept in sync by the watcher in initContentEditView; getShareText appends
     * the link to it.
     */
    String mShareText;
    /**
     * Besides holding the body text, its tag carries the share URL from showShareContentDlg to the
     * send handler and getShareText.
     */
    EditText mShareTextV;
    String mShareTitle;
    /**
     * Thumbnail supplied by the caller; when null, the edit dialog shows a default image and
     * starts downloadThumbnail.
     */
    Bitmap mThumb;

    private String mVideoName;
    long mFileId;
    /**
     * Path built by ClipPathUtil for the clip; it serves as the thumbnail download URL, as part of
     * the cache lookup key, and as the image path for QQ and QZone.
     */
    String mThumbPath;
    private String mVideoPath;
    public ProgressDialog loadingProgressCircle;
    /**
     * Together with mIsEdited, decides whether email sends a link or a local file.
     */
    public boolean mIsDownloaded;

    /**
     * When true, the copy-link and YouTube entries are hidden by setShareViewContent and email
     * attaches mEditVideoFilePath.
     */
    private boolean mIsEdited;
    private String mEditVideoFilePath;
    private String mEditVideoName;

    /**
     * The theme goes to Dialog; srcId picks the camera whose info is passed to every share-URL
     * request.
     */
    public ShareDialog(Activity context, int theme, String srcId) {
        super(context, theme);
        mContext = context;
        // For the HemuPro mode, a camera that is not among the user's own is looked up among
        // shared cameras. It can still be null; the Twitter and YouTube entries then report a
        // failure, and the unused copy-link screen entry reads getSrcId from it.
        mCameraInfo = CameraManager.getInstance().findCameraById(srcId);
        if(mCameraInfo==null && AppConfig.appMode==AppMode.HemuPro)
        {
        	mCameraInfo = CameraManager.getInstance().findSharedCameraById(srcId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initViews, because findViewById returns null until the
        // layout is attached.
        this.setContentView(R.layout.share_dialog);
        initViews();
    }
    
    @Override
    protected void onStart() {
    	// Runs on each show, so edited state set between shows is applied to the copy-link and
    	// YouTube entries.
    	super.onStart();
    	setShareViewContent();
    }

    /**
     * Wires each entry: it is hidden when its AppConfig flag is off, and the WeiXin,
     * WeiXin_Timeline, QQ and QZone entries are also hidden when ShareHelper reports the platform
     * app missing. Copy-link and YouTube visibility is later overridden by setShareViewContent.
     */
    private void initViews() {
        mCopyLinkView = (LinearLayout) this.findViewById(R.id.share_copylink_ll);
        mCopyLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLink();
            }
        });

        mEmailView = (LinearLayout) this.findViewById(R.id.share_email_ll);
        if (AppConfig.emailEnabled) {
            mEmailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToEmail();
                }
            });
        } else {
            mEmailView.setVisibility(View.GONE);
        }
        mFacebookView = (LinearLayout) this.findViewById(R.id.share_facebook_ll);
        // The Facebook entry is always hidden and gets no listener.
        mFacebookView.setVisibility(View.GONE);
        mYouTubeView = (LinearLayout) this.findViewById(R.id.share_youtube_ll);
        if (AppConfig.youtubeEnabled) {
            mYouTubeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToYouTube();
                }
            });
        } else {
            mYouTubeView.setVisibility(View.GONE);
        }
        mWeiXinView = (LinearLayout) this.findViewById(R.id.share_weixin_ll);
        if (AppConfig.weixinShareEnabled) {
            boolean installed = ShareHelper.getInstance(mContext).isInstalled(SharePlatform.WeiXin);
            mWeiXinView.setVisibility(installed ? View.VISIBLE : View.GONE);
            mWeiXinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(SharePlatform.WeiXin);
                }

            });
        } else {
            mWeiXinView.setVisibility(View.GONE);
        }
        
        mWeiXinTimelineView = (LinearLayout) this.findViewById(R.id.share_weixin_timeline_ll);
        if (AppConfig.weixinTimelineShareEnabled) {
            // The timeline entry checks installation of SharePlatform.WeiXin, the same app as the
            // chat entry.
            boolean installed = ShareHelper.getInstance(mContext).isInstalled(SharePlatform.WeiXin);
            mWeiXinTimelineView.setVisibility(installed ? View.VISIBLE : View.GONE);
            mWeiXinTimelineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(SharePlatform.WeiXin_Timeline);
                }

            });
        } else {
        	mWeiXinTimelineView.setVisibility(View.GONE);
        }
        
        mWeiboView = (LinearLayout) this.findViewById(R.id.share_weibo_ll);
        if (AppConfig.weiboShareEnabled) {
            mWeiboView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(SharePlatform.Weibo);
                }
            });

        } else {
            mWeiboView.setVisibility(View.GONE);
        }

        mQQView = (LinearLayout) this.findViewById(R.id.share_qq_ll);
        if (AppConfig.qqShareEnabled) {
            boolean installed = ShareHelper.getInstance(mContext).isInstalled(SharePlatform.QQ);
            mQQView.setVisibility(installed ? View.VISIBLE : View.GONE);
            mQQView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareTo(SharePlatform.QQ);
                }
            });
        } else {
            mQQView.setVisibility(View.GONE);
        }
        
        mQQZoneView = (LinearLayout) this.findViewById(R.id.share_qqzone_ll);
        if (AppConfig.qqZoneEnabled) {
        	boolean installed = ShareHelper.getInstance(mContext).isInstalled(SharePlatform.QZone);
        	mQQZoneView.setVisibility(installed ? View.VISIBLE : View.GONE);
        	mQQZoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	shareTo(SharePlatform.QZone);
                }
            });
        } else {
        	mQQZoneView.setVisibility(View.GONE);
        }
        
        mDoubanView = (LinearLayout) this.findViewById(R.id.share_douban_ll);
        if (AppConfig.doubanShareEnabled) {
        	mDoubanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	shareTo(SharePlatform.Douban);
                }
            });
        } else {
        	mDoubanView.setVisibility(View.GONE);
        }
        mTwitterView = (LinearLayout) this.findViewById(R.id.share_twitter_ll);
        if (AppConfig.twitterShareEnabled) {
            mTwitterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToTwitter();
                }
            });
        } else {
            mTwitterView.setVisibility(View.GONE);
        }
    }

    /**
     * Edit view, inflated fresh on each showShareContentDlg call; its tag holds the SharePlatform
     * the send and logout handlers act on.
     */
    View selectView;

    /**
     * Builds the edit view; its text watchers keep mShareTitle and mShareText current, so the send
     * handler reads the fields instead of the widgets.
     */
    private void initContentEditView() {
        selectView = LayoutInflater.from(mContext).inflate(R.layout.share_content_edit_view, null);
        ((EditText) selectView.findViewById(R.id.share_content_title)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formatting with "%s" turns the Editable into a String, and trim drops outer
                // whitespace, so "  Park  " becomes "Park".
                mShareTitle = String.format("%s", s);
                mShareTitle = mShareTitle.trim();
            }
        });
        mShareTextV = (EditText) selectView.findViewById(R.id.share_content_text);
        ((EditText) selectView.findViewById(R.id.share_content_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mShareText = String.format("%s", s);
                mShareText = mShareText.trim();

            }
        });

        selectView.findViewById(R.id.share_content_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform and link come from the tags set in showShareContentDlg, so this
                // handler works only on a view prepared there.
                SharePlatform platform = (SharePlatform) selectView.getTag();
                String link = (String) mShareTextV.getTag();
                // QQ and QZone receive the thumbnail path, Douban receives the path
                // CacheDataHelper returns for the cached thumbnail, and the rest receive a Bitmap.
                if (platform == SharePlatform.QQ || platform == SharePlatform.QZone) {
                    ShareHelper.getInstance(mContext).share(mShareTitle, getShareText(), mThumbPath, link, shareListener, platform);
                } else if (platform == SharePlatform.Douban) {
                    String localFilePath = CacheDataHelper.findSavePath(mContext, new ThumbnailRequest(mThumbPath, String.valueOf(mFileId)));
                    ShareHelper.getInstance(mContext).share(mShareTitle, getShareText(), localFilePath, link, shareListener, platform);
                } else {
                    Bitmap thumb = mThumb;
                    // With no thumbnail, the default_video resource bitmap is copied, so the
                    // bitmap handed to ShareHelper is a separate object from the resource's own.
                    if (thumb == null) {
                        Drawable defaultImage = mContext.getResources().getDrawable(R.drawable.default_video);
                        thumb = ((BitmapDrawable) defaultImage).getBitmap();
                        thumb = thumb.copy(thumb.getConfig(), false);
                    }
                    ShareHelper.getInstance(mContext).shareWithBitmap(mShareTitle, getShareText(), thumb, link, shareListener, platform);
                }
                // Closes the edit dialog, then releases ShareHelper and dismisses this dialog
                // through dismissShareDialog.
                if (contentDialog != null) {
                	contentDialog.dismiss();
                }
                contentDialog = null;
                dismissShareDialog();
            }
        });
        // Cancel closes only the edit dialog and sends nothing.
        selectView.findViewById(R.id.share_content_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (contentDialog != null) {
            		contentDialog.dismiss();
                }
            	contentDialog = null;
            }
        });
        // The underlined logout link is shown only while the platform is authorized; clicking it
        // logs out that platform and hides the link.
        final TextView view = (TextView) selectView.findViewById(R.id.share_logout);
        view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePlatform platform = (SharePlatform) selectView.getTag();
                ShareHelper.getInstance(mContext).logout(platform);
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Long.parseLong throws for a file id that is not a plain number. mIsEdited is reset here, so
     * setEditedInfo must come after this call. With no local path, a name "clip1" maps to the
     * public Download directory plus "/clip1.mp4".
     */
    public void setRecordVideoInfo(RecordVideoInfo videoInfo, Bitmap thumb, boolean isDownloaded, String localfilePath) {
    	mFileId = Long.parseLong(videoInfo.getFileId());
        mVideoName = videoInfo.getName();
        mThumbPath = ClipPathUtil.getClipPath(UserSession.email, videoInfo, false);
        mThumb = thumb;
        mIsDownloaded = isDownloaded;
        mIsEdited = false;
        if (!TextUtils.isEmpty(localfilePath)) {
            mVideoPath = localfilePath;
        } else {
            mVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mVideoName + ".mp4";
        }
    }
    
    /**
     * Records the edited copy; email and the Facebook intent then use its path and name in place
     * of the original clip's.
     */
    public void setEditedInfo(boolean isEdited, String editedVideoFilePath, String editedVideoName) {
    	mIsEdited = isEdited;
    	mEditVideoFilePath = editedVideoFilePath;
    	mEditVideoName = editedVideoName;
    }
    
    /**
     * Needs onCreate to have run, since the entry views are assigned in initViews.
     */
    public void setShareViewContent() {
    	if (mIsEdited) {
    		mCopyLinkView.setVisibility(View.GONE);
    	} else {
    		mCopyLinkView.setVisibility(View.VISIBLE);
    	}
    	
    	if (AppConfig.youtubeEnabled && !mIsEdited) {
    		mYouTubeView.setVisibility(View.VISIBLE);
        } else {
        	mYouTubeView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the ShareHelper singleton before dismissing, so the next getInstance call happens
     * after a release.
     */
    public void dismissShareDialog() {
        ShareHelper.release();
        dismiss();
    }

    /**
     * Rebuilds the edit view on each call but reuses an existing contentDialog; before SDK 11 the
     * dialog gets the default theme. A platform that matches no branch keeps the layout's own
     * title.
     */
    final void showShareContentDlg(SharePlatform platform, String shareUrl) {
    	initContentEditView();
        if (contentDialog == null) {
            if (DeviceUtils.getSdkVersion() < 11) {
                contentDialog = new Dialog(mContext);
            } else {
                contentDialog = new Dialog(mContext, R.style.share_dialog_style);
            }
        }
        contentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                contentDialog = null;
            }
        });
        // These tags carry the URL and the platform to the send handler and getShareText.
        mShareTextV.setTag(shareUrl);
        selectView.setTag(platform);
        boolean logined = ShareHelper.getInstance(mContext).isAuthorized(platform);
        selectView.findViewById(R.id.share_logout).setVisibility(logined ? View.VISIBLE : View.GONE);
        selectView.setBackgroundResource(R.drawable.more_bg_camera_list);
        if (platform == SharePlatform.WeiXin) {
            ((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.weixin);
        } else if(platform == SharePlatform.WeiXin_Timeline) {
        	((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.weixin_timeline);
        } else if (platform == SharePlatform.QZone) {
        	((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.qqzone);
        } else if (platform == SharePlatform.Weibo) {
            ((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.sina_weibo);
        } else if (platform == SharePlatform.Douban) {
        	((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.douban);
        } else if(platform == SharePlatform.QQ) {
        	((TextView) selectView.findViewById(R.id.share_title)).setText(R.string.qq);
        }
        
        if (mThumb != null) {
            ((ImageView) selectView.findViewById(R.id.share_content_image)).setImageBitmap(mThumb);
        } else {
            ((ImageView) selectView.findViewById(R.id.share_content_image)).setImageResource(R.drawable.default_video);
            // The download result replaces the default image only if both dialogs are still
            // showing when it arrives.
            downloadThumbnail((ImageView) selectView.findViewById(R.id.share_content_image), mThumbPath);
        }
        ((TextView) selectView.findViewById(R.id.share_content_title)).setText(mVideoName);
        EditText shareTextView = (EditText) selectView.findViewById(R.id.share_content_text);
        // The default text is built from the app name alone; the link is added only at send time
        // by getShareText. Setting it also fires the watcher, which fills mShareText.
        shareTextView.setText(getDefaultShareText(shareUrl));
        // Places the cursor after the default text.
        shareTextView.setSelection(shareTextView.getText().length());
        contentDialog.show();
        contentDialog.setContentView(selectView);
        contentDialog.setCanceledOnTouchOutside(false);
        // Resizing runs after show, once the window exists, so the new width replaces the one set
        // by the theme.
        resizeContentDialog();
    }

    /**
     * Width is four fifths of the screen on phones and 45% elsewhere; for a width of 1080 px that
     * gives 1080*4/5 = 864 on a phone and 486 otherwise.
     */
    public void resizeContentDialog() {
        DisplayMetrics dm = new DisplayMetrics();
        contentDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = contentDialog.getWindow().getAttributes();
        lp.width = DeviceUtils.isPhone(mContext) ? dm.widthPixels * 4 / 5 : (int) (dm.widthPixels * 0.45);
        contentDialog.getWindow().setGravity(Gravity.CENTER);
        contentDialog.getWindow().setAttributes(lp);
    }

    TimelineShareFileTask shareTask;
    /**
     * showProgressCircle closes this dialog first, and the request is then sent with a null
     * passcode. A non-empty URL opens the edit dialog; otherwise a failure toast is shown, with a
     * network hint added only when NetworkChecker reports no connection.
     */
    final void shareTo(final SharePlatform platform) {
        showProgressCircle();
        LecamCloudDef.ShareFileInParam in = new LecamCloudDef.ShareFileInParam();
        in.szEmail = "tester@share.example";
        in.szFileId = Long.toString(mFileId);
        in.szPasscode = null; 
        shareTask = new TimelineShareFileTask(in, mCameraInfo, new ShareFileUrlListener() {
            @Override
            public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareURL) {
                hideProgressCircle();
                if (!TextUtils.isEmpty(shareURL)) {
                    showShareContentDlg(platform, shareURL);
                } else {
                    StringBuilder shareFailedMsg = new StringBuilder();
                    shareFailedMsg.append(mContext.getString(R.string.share_failed));
                    if (!NetworkChecker.isNetworkAvailable()) {
                        shareFailedMsg.append(" ");
                        shareFailedMsg.append(mContext.getString(R.string.please_check_network_connection));
                    }
                    DeviceUtils.showToast(mContext, shareFailedMsg.toString());
                }
            }
        });
        shareTask.execute();
    }
    /**
     * The current time in milliseconds is hashed with the URL, so each call yields a new file name
     * under the thumbnail directory, even for the same URL.
     */
    final String getOutFilePath(String url) {
        return AppPaths.getThumbDirectory() + Md5Util.md5(url + String.valueOf(System.currentTimeMillis())) + ".thumb";
    }

    /**
     * On a worker thread, looks up the cached thumbnail first and downloads to a new file only
     * when the lookup is empty; either way it decodes the resulting path. Any exception is caught
     * and printed, and the task returns null.
     */
    private void downloadThumbnail(final ImageView v, final String picturePath) {
        new BackgroundTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                boolean success = false;
                String localPath = "";
                try {
                	localPath = CacheDataHelper.findSavePath(mContext, new ThumbnailRequest(mThumbPath, String.valueOf(mFileId)));
                	if (TextUtils.isEmpty(localPath)) {
                		localPath = getOutFilePath(picturePath);
                		FileDownloader downloader = new FileDownloader(picturePath, 0L, new File(localPath), null, null);
                		Logger.info(TAG, "DownloadThumbnailTask downloadurl: " + DeviceUtils.formatLogUrl(picturePath));
                		success = downloader.download();
                	} else {
                		success = false;
                	}
                    bitmap = BitmapLoader.decodeFile(localPath, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (success) {
                        Logger.info(TAG, "downloadThumbnail success");
                    } else {
                        Logger.error(TAG, "downloadThumbnail failed");
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // The bitmap is applied only while both dialogs are showing and decoding gave a
                // result.
                if (isShowing() && contentDialog.isShowing()) {
                    if (result != null) {
                        v.setImageBitmap(result);
                    }
                }
            }
        }.execute();
    }

    private String getDefaultShareText(String url) {
        final String app = DeviceUtils.getAppName(mContext);
        return mContext.getString(R.string.facebook_desc_hint, app);
    }

    /**
     * Joins the body and link with a newline and tab, so "Look" and link L become "Look\n\tL".
     */
    final String getShareText() {
        return mShareText + "\n\t" + (String) mShareTextV.getTag();
    }

    /**
     * An unedited clip that has not been downloaded is shared by requesting a URL and opening a
     * mail chooser. Otherwise the file is sent through ShareEmailDialog, using the edited copy
     * when mIsEdited is set and mVideoPath when it is not.
     */
    final void shareToEmail() {
        LecamCloudDef.ShareFileInParam in = new LecamCloudDef.ShareFileInParam();
        in.szEmail = "tester@share.example";
        in.szFileId = Long.toString(mFileId);
        in.szPasscode = null; 
        final String appName = DeviceUtils.getAppName(mContext);
    	if (!mIsEdited && !mIsDownloaded) {
    		showProgressCircle();
            shareTask = new TimelineShareFileTask(in, mCameraInfo, new ShareFileUrlListener() {
                @Override
                public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareURL) {
                    hideProgressCircle();
                    if (TextUtils.isEmpty(shareURL)) {
                        DeviceUtils.showToast(mContext, mContext.getString(R.string.share_failed));
                        return;
                    }
                    final String subject = mContext.getString(R.string.share_email_subject, appName);
                    // The body is two string resources joined and then parsed as HTML by
                    // Html.fromHtml, so tags in the resources become styled text.
                    String content = mContext.getString(R.string.share_email_content, appName, shareURL) + 
                            mContext.getString(R.string.share_email_content1, appName, appName, appName, "https://www.cameraservice.example/?source=email_share&medium=share_clip&term=app_shared_clip");
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    // NEW_TASK lets the chooser start even if the activity behind mContext is
                    // finishing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    Spanned contentSpanned = Html.fromHtml(content);
                    intent.putExtra(Intent.EXTRA_TEXT, contentSpanned);
                    // A missing mail app is only logged; the share dialog is closed either way.
                    try {
                        mContext.startActivity(Intent.createChooser(intent,
                                mContext.getString(R.string.share_email_chooser_title)));
                        Share.sendToStatic(mContext);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Logger.verbose("", "ActivityNotFound !");
                    }
                    dismissShareDialog();
                }
            });
            shareTask.execute();
    	} else {
    		String subject = mContext.getString(R.string.share_email_subject, appName);
    		String content = mContext.getString(R.string.share_edit_video_email_content, appName);
    		
    		// Uses the edited file when mIsEdited is set, otherwise the downloaded or default path
    		// from setRecordVideoInfo.
    		String editVideoPath = mIsEdited ? mEditVideoFilePath : mVideoPath;
    		
    		ShareEmailDialog.sendEmail(mContext, subject, content, editVideoPath);
    		Share.sendToStatic(mContext);
    		dismissShareDialog();
    	}
    }

    /**
     * Both branches choose CopyLinkTabletActivity, and mCameraInfo must be non-null here for
     * getSrcId.
     */
    private void shareCopyLink() {
    	Intent intent = new Intent();
        if(DeviceUtils.isPhone(mContext)){
        intent.setClass(mContext, CopyLinkTabletActivity.class);
        }else{
        intent.setClass(mContext, CopyLinkTabletActivity.class);
        }
        intent.putExtra("videothumburl", mThumbPath);
        intent.putExtra("videoname", mVideoName);
        intent.putExtra("videothumbnail", mThumb);
        intent.putExtra("videofileId", Long.toString(mFileId));
        intent.putExtra("com.talmera.aws.src", mCameraInfo.getSrcId());
        mContext.startActivity(intent);
        dismissShareDialog();
    }

    
    @SuppressLint("NewApi")
	final void createLink() {
        // The manager is captured by the callback, so it must stay effectively final.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        showProgressCircle();
        LecamCloudDef.ShareFileInParam in = new LecamCloudDef.ShareFileInParam();
        in.szEmail = "tester@share.example";
        in.szFileId = Long.toString(mFileId);
        in.szPasscode = "";
        
        shareTask = new TimelineShareFileTask(in, mCameraInfo, new ShareFileUrlListener() {
            @Override
            public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareURL) {
            	dismissShareDialog();
                hideProgressCircle();
                if (!TextUtils.isEmpty(shareURL)) {
                    Share.sendToStatic(mContext);
                    cmb.setText(shareURL);
                    DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.copy_link_success));
                } else {
                    DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.copy_link_failed));
                }
            }
        });
        shareTask.execute();
    }
    
    /**
     * A null camera gives a failure toast and leaves the dialog open; otherwise the file id goes
     * out as a String, and the same activity is used on phones and tablets.
     */
    final void shareToTwitter() {
        if (mCameraInfo == null) {
            DeviceUtils.showToast(mContext, mContext.getString(R.string.share_failed));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("videofileId", Long.toString(mFileId));
        intent.putExtra("com.talmera.aws.src", mCameraInfo.getSrcId());
        intent.setClass(mContext,
                (DeviceUtils.isPhone(mContext) ? ShareTwitterActivity.class : ShareTwitterActivity.class));
        mContext.startActivity(intent);
        dismissShareDialog();
    }

    /**
     * Starts the phone or tablet YouTube activity. Here videofileId is put as a long, while the
     * Twitter intent puts it as a String, so each receiver must read the matching type.
     */
    final void shareToYouTube() {
        if (mCameraInfo == null) {
            DeviceUtils.showToast(mContext, mContext.getString(R.string.share_failed));
            return;
        }
        Intent intent = new Intent();
        if(DeviceUtils.isPhone(mContext)){
        intent.setClass(mContext, ShareYouTubeActivity.class);
        }else{
        intent.setClass(mContext, ShareYouTubeTabletActivity.class);	
        }
        intent.putExtra("videofileId", mFileId);
        intent.putExtra("videothumburl", mThumbPath);
        intent.putExtra("videoname", mVideoName);
        intent.putExtra("videodownload", mIsDownloaded);
        intent.putExtra("videolocal", mVideoPath);
        intent.putExtra("com.talmera.aws.src", mCameraInfo.getSrcId());
        mContext.startActivity(intent);
        dismissShareDialog();
    }

    /**
     * Sends the edited file path and name when mIsEdited is set, otherwise the original clip's
     * path and name; getSrcId needs a non-null camera.
     */
    private void shareToFacebook() {
        Intent intent = new Intent();
        intent.setClass(mContext,
                (DeviceUtils.isPhone(mContext) ? ShareFacebookActivity.class : ShareFacebookTabletActivity.class));
        intent.putExtra("videofileId", mFileId);
        intent.putExtra("videothumburl", mThumbPath);
        intent.putExtra("videodownload", mIsDownloaded);
        intent.putExtra("com.talmera.aws.src", mCameraInfo.getSrcId());
        if (mIsEdited) {
        	intent.putExtra("videolocal", mEditVideoFilePath);
        	intent.putExtra("videoname", mEditVideoName);
        } else {
        	intent.putExtra("videolocal", mVideoPath);
        	intent.putExtra("videoname", mVideoName);
        }
        
        mContext.startActivity(intent);
        dismissShareDialog();
    }

    /**
     * Closes the share dialog before showing an indeterminate, cancelable spinner. Cancelling it
     * cancels whatever shareTask holds at that moment, with interruption allowed, which covers a
     * task assigned after this method returns.
     */
    private void showProgressCircle() {
        dismissShareDialog();
        loadingProgressCircle = ProgressDialog.show(mContext, null, mContext.getString(R.string.connecting_message),
                true, true);
        loadingProgressCircle.setCancelable(true);
        loadingProgressCircle.setIndeterminateDrawable(
                mContext.getResources().getDrawable(R.drawable.loading_anim_large));
        loadingProgressCircle.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shareTask != null) {
                    shareTask.cancel(true);
                }
            }
        });
    }

    /**
     * An exception from dismiss is caught and printed, and the field is cleared only when dismiss
     * succeeds.
     */
    final void hideProgressCircle() {
        try {
            if (loadingProgressCircle != null) {
                loadingProgressCircle.dismiss();
                loadingProgressCircle = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ShareHelper callbacks: success, share failure and auth failure each show a toast, and the
     * start callbacks do nothing.
     */
    ShareListener shareListener = new ShareListener() {

        @Override
        public void onShareSucceed(SharePlatform platform) {
            DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_success));
        }

        @Override
        public void onShareStart(SharePlatform platform) {
            // do nothing
        }

        @Override
        public void onShareFailed(SharePlatform platform) {
            DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_failed));

        }

        @Override
        public void onAuthSucceed(SharePlatform platform) {
            // do nothing
        }

        @Override
        public void onAuthStart(SharePlatform platform) {
            // do nothing
        }

        @Override
        public void onAuthFailed(SharePlatform platform) {
            DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.facebook_oauth_error));

        }
    };

}
