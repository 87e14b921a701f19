/*
 * Shows a dialog of share targets for one picture. The caller creates it with an Activity and a
 * theme, supplies the picture through setSharePhoto or setBitmap, optionally calls
 * setPhotoFromHemu, and then shows it. onCreate inflates the layout, and initViews sets each row's
 * visibility from AppConfig flags and attaches click handlers. Tapping a row dismisses the dialog
 * and passes a mutable copy of the picture to ShareHelper. The Weibo route also shows a progress
 * circle and loads keys through AppKeyManager, and it reports through shareListener, which hides
 * the circle and shows a toast with the result.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppKeyManager;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ui.ShowHongtuPhotoActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.ShareHelper;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.action.ShareContext;
import com.arcsoft.share.weibo.ShareRouter;

public class SharePhotoDialog extends Dialog{
	private static final String TAG = "SharePhotoDialog";
	
	private LinearLayout mFacebookView = null;
	private LinearLayout mYouTubeView = null;
	private LinearLayout mEmailView = null;
	private LinearLayout mWeiboView = null;
	
	private LinearLayout mQQView = null;
	private LinearLayout mQQZoneView = null;
	private LinearLayout mDoubanView = null;
	private LinearLayout mTwitterView = null;
	private LinearLayout mCopyLinkView = null;
	private LinearLayout mWeiXinFriendView = null;
	private LinearLayout mWeiXinPengyouquanView = null;
	
	/**
	 * The Activity that hosts the dialog; every toast, resource lookup, ProgressDialog and
	 * ShareHelper call in this class goes through it.
	 */
	Activity mContext = null;
	/**
	 * The picture to share. setSharePhoto or setBitmap must set it before any row is tapped,
	 * because each click handler calls copy on it.
	 */
	Bitmap mShareBitmap = null;
	String mImageId = null;
	String mImageUrl = null;
	String mCameraUid = null;
	/**
	 * Chooses the Weibo share text: true picks hemu_add_share_weibo_title, and false picks
	 * hongtu_add_share_weibo_title.
	 */
	boolean mbIsFromHemu = false;
	public SharePhotoDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks its rows up in this layout, so the layout must be set before initViews
		// runs.
		setContentView(R.layout.share_dialog);
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Only the two WeiXin rows and Weibo can become visible, in an edition with their share keys;
	 * the other rows are hidden every time the layout is built.
	 */
	private void initViews(){
		mCopyLinkView = (LinearLayout) findViewById(R.id.share_copylink_ll);
		mCopyLinkView.setVisibility(View.GONE);
		mEmailView = (LinearLayout) findViewById(R.id.share_email_ll);
		mEmailView.setVisibility(View.GONE);
		mFacebookView = (LinearLayout) findViewById(R.id.share_facebook_ll);
		mFacebookView.setVisibility(View.GONE);
		mYouTubeView = (LinearLayout) findViewById(R.id.share_youtube_ll);
		mYouTubeView.setVisibility(View.GONE);
		mWeiXinFriendView = (LinearLayout) findViewById(R.id.share_weixin_ll);
		// The WeiXin rows appear only in an edition with WeiXin sharing and when ShareHelper reports
		// WeiXin installed, so a tap never reaches a missing app.
		mWeiXinFriendView.setVisibility(AppConfig.weixinShareEnabled && ShareHelper.getInstance(mContext).isInstalled(SharePlatform.WeiXin) ? View.VISIBLE : View.GONE);
		mWeiXinFriendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before sharing. Bitmap.copy returns a new mutable
				// Bitmap, so the platform receives its own copy instead of mShareBitmap itself.
				dismiss();
				Bitmap bitmap = mShareBitmap.copy(mShareBitmap.getConfig(), true);
				ShareHelper.getInstance(mContext).shareBitmapToWeixin(bitmap, SharePlatform.WeiXin);
			}
		});
		
		mWeiXinPengyouquanView = (LinearLayout) findViewById(R.id.share_weixin_timeline_ll);
		mWeiXinPengyouquanView.setVisibility(AppConfig.weixinTimelineShareEnabled && ShareHelper.getInstance(mContext).isInstalled(SharePlatform.WeiXin) ? View.VISIBLE : View.GONE);
		mWeiXinPengyouquanView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Bitmap bitmap = mShareBitmap.copy(mShareBitmap.getConfig(), true);
				ShareHelper.getInstance(mContext).shareBitmapToWeixin(bitmap, SharePlatform.WeiXin_Pengyouquan);
			}
		});
		
		mWeiboView = (LinearLayout) findViewById(R.id.share_weibo_ll);
		mWeiboView.setVisibility(AppConfig.weiboShareEnabled ? View.VISIBLE : View.GONE);
		mWeiboView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The circle is shown before the key check, so the missing-keys branch must also
				// go through onShareFailed, which hides it again.
				showProgressCircle();
				// The Weibo sharer works with the edition's Weibo keys, as the WeChat one does in
				// FamilyManagerFragment; without them the share fails.
				ShareContext weiboKeys = new AppKeyManager(mContext).get("weibo");
				if (weiboKeys == null) {
					shareListener.onShareFailed(SharePlatform.Weibo);
					return;
				}
				// The keys are set on ShareRouter before the share call below, which is given
				// shareListener so that its success or failure callback removes the circle.
				ShareRouter.setAppConfig(weiboKeys);
				
				String shareTxt = mbIsFromHemu ? mContext.getResources().getString(R.string.hemu_add_share_weibo_title) : mContext.getResources().getString(R.string.hongtu_add_share_weibo_title);
				Bitmap b = mShareBitmap.copy(mShareBitmap.getConfig(), true);
				ShareHelper.getInstance(mContext).shareWithBitmap("title", shareTxt, b, null, shareListener, SharePlatform.Weibo);
			}
		});
		
		mQQView = (LinearLayout) findViewById(R.id.share_qq_ll);
		mQQView.setVisibility(View.GONE);
		mQQZoneView = (LinearLayout) findViewById(R.id.share_qqzone_ll);
		mQQZoneView.setVisibility(View.GONE);
		mDoubanView = (LinearLayout) findViewById(R.id.share_douban_ll);
		mDoubanView.setVisibility(View.GONE);
		mTwitterView = (LinearLayout) findViewById(R.id.share_twitter_ll);
		mTwitterView.setVisibility(View.GONE);
	}
	
	
	public void setSharePhoto(Bitmap bitmap){
		mShareBitmap = bitmap;
	}

	/**
	 * Shares the picture the image view shows at the time of the call.
	 */
	public void setBitmap(ImageView imageView){
		setSharePhoto(ShowHongtuPhotoActivity.drawableToBitmap(imageView.getDrawable()));
	}

	/**
	 * Names the shared picture when it is a camera snapshot: its id, its photo URL and the
	 * camera's id.
	 */
	public void setImageUID(String imageId, String imageUrl, String cameraUid){
		mImageId = imageId;
		mImageUrl = imageUrl;
		mCameraUid = cameraUid;
	}
	
	public void setPhotoFromHemu(boolean fromHemu){
		mbIsFromHemu = fromHemu;
	}
	
	/**
	 * Receives the result of the Weibo share. Success, failure and auth failure hide the progress
	 * circle and show a toast. Share start only logs, and auth start logs and shows a toast, so
	 * both leave the circle up.
	 */
	ShareListener shareListener = new ShareListener() {
		
		@Override
		public void onShareSucceed(SharePlatform targetPlatform) {
			hideProgressCircle();
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_success));			
			Logger.debug(TAG, "分享成功");
		}
		
		@Override
		public void onShareStart(SharePlatform targetPlatform) {
			Logger.debug(TAG, "开始");
		}
		
		@Override
		public void onShareFailed(SharePlatform targetPlatform) {
			hideProgressCircle();
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.share_failed));
			Logger.debug(TAG, "分享失败");
		}
		
		@Override
		public void onAuthSucceed(SharePlatform targetPlatform) {
			DeviceUtils.showToast(mContext, "认证成功");
			Logger.debug(TAG, "认证成功");
		}
		
		@Override
		public void onAuthStart(SharePlatform targetPlatform) {
			DeviceUtils.showToast(mContext, "开始认证");
			Logger.debug(TAG, "开始认证");
		}
		
		@Override
		public void onAuthFailed(SharePlatform targetPlatform) {
			hideProgressCircle();
			// Auth failure on any platform shows the facebook_oauth_error text.
			DeviceUtils.showToast(mContext, mContext.getResources().getString(R.string.facebook_oauth_error));
			Logger.debug(TAG, "认证失败");
		}
	};
	
	/**
	 * 加载进度圈
	 */
	private ProgressDialog loadingProgressCircle;
	
	protected void showProgressCircle() {
		// The dialog is created indeterminate and cancelable, but setCancelable(false) then
		// overrides that, so Back does not close it and only hideProgressCircle removes it.
		loadingProgressCircle = ProgressDialog
				.show(mContext, null, mContext.getString(R.string.connecting_message), true, true);
		loadingProgressCircle.setCancelable(false);
		loadingProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.loading_anim_large));
	}

	protected void hideProgressCircle() {
		try {
			// The null check and the reset to null make extra calls harmless; for example, a
			// second onShareFailed after the circle is gone does nothing. Any exception from
			// dismiss is printed, not thrown.
			if (null != loadingProgressCircle) {
				loadingProgressCircle.dismiss();
				loadingProgressCircle = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
