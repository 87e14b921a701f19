/*
 * Routes sharing, logout, install checks and authorization checks to a per-platform helper chosen
 * by SharePlatform, passing each helper the activity this object holds. A single shared instance
 * is built by getInstance and cleared by release, which also releases several platform helpers.
 * WeiXin and WeiXin_Timeline reach the same helper and differ only in the boolean flag passed when
 * sharing.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.arcsoft.share.douban.DoubanShare;
import com.arcsoft.share.qq.QZoneShare;
import com.arcsoft.share.qq.QqShare;
import com.arcsoft.share.weibo.WeiboShare;
import com.arcsoft.share.wechat.PlatformShareHelper;

import java.util.List;

public class ShareHelper 
{
	/**
	 * Set on the first getInstance call; later calls return it and ignore their activity argument
	 * until release nulls it.
	 */
	public static ShareHelper instance;
	private Activity activity;
	private ShareListener listener;
	
	public static ShareHelper getInstance(Activity activity)
	{
		if (instance == null) {
			instance = new ShareHelper(activity);
		}
		return instance;
	}
	
	/**
	 * Releases the PlatformShareHelper, WeiboShare, DoubanShare and QZoneShare helpers before
	 * dropping the instance, so the next getInstance builds a new ShareHelper around its own
	 * activity.
	 */
	public static void release()
	{
		PlatformShareHelper.releaseInstance();
		WeiboShare.releaseInstance();
		DoubanShare.release();
		QZoneShare.release();
		instance = null;
	}
	
	/**
	 * Public, so a caller can also build a ShareHelper outside getInstance; such an object is not
	 * stored in instance and release does not touch it.
	 */
	public ShareHelper(Activity activity)
	{
		this.activity = activity;
	}
	
	public Activity getActivity()
	{
		return activity;
	}
	
	/**
	 * WeiXin and WeiXin_Timeline both log out of the same helper; a platform matching no branch is
	 * ignored.
	 */
	public void logout(SharePlatform sharePlatform) 
	{
		if (sharePlatform == SharePlatform.WeiXin) {
			PlatformShareHelper.getInstance(this.activity).logout();
		} else if (sharePlatform == SharePlatform.WeiXin_Timeline) {
			PlatformShareHelper.getInstance(this.activity).logout();
		} else if (sharePlatform == SharePlatform.Weibo) {
			WeiboShare.getInstance(this.activity).logout();
		} else if (sharePlatform == SharePlatform.QZone) {
			QZoneShare.getInstance(this.activity).logout();
		} else if (sharePlatform == SharePlatform.Douban) {
			DoubanShare.getInstance(this.activity).logout();
		} else if (sharePlatform == SharePlatform.QQ) {
			QqShare.getInstance(this.activity).logout();
		}
	}
	
	/**
	 * The boolean passed to shareWebpage is false for WeiXin and true for WeiXin_Timeline, and
	 * both pass a null image and no listener. Weibo receives only the description, preview reaches
	 * only QZone and QQ, and other platforms do nothing.
	 */
	public void share(String title, String description, String link, String preview, ShareListener shareListener, SharePlatform platform) 
	{
		this.listener = shareListener;
		if (platform == SharePlatform.WeiXin) {
			PlatformShareHelper.getInstance(this.activity).shareWebpage(link, title, description, null, false);
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			PlatformShareHelper.getInstance(this.activity).shareWebpage(link, title, description, null, true);
		} else if (platform == SharePlatform.Weibo) {
			WeiboShare.getInstance(this.activity).share(description, shareListener);
		} else if (platform == SharePlatform.QZone) {
			QZoneShare.getInstance(this.activity).shareImageLink(title, description, link, preview, shareListener);
		} else if (platform == SharePlatform.Douban) {
			DoubanShare.getInstance(this.activity).shareSummaryLink(title, description, link, shareListener);
		} else if (platform == SharePlatform.QQ) {
			QqShare.getInstance(this.activity).shareImageLink(title, description, link, preview, shareListener);
		}
	}
	
	/**
	 * Here the bitmap goes to the WeiXin platforms, Weibo and Douban, while QZone and QQ get a
	 * summary link with no image.
	 */
	public void shareWithBitmap(String title, String description, Bitmap image, String link, ShareListener shareListener, SharePlatform platform) 
	{
		this.listener = shareListener;
		if (platform == SharePlatform.WeiXin) {
			PlatformShareHelper.getInstance(this.activity).shareWebpage(link, title, description, image, false);
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			PlatformShareHelper.getInstance(this.activity).shareWebpage(link, title, description, image, true);
		} else if (platform == SharePlatform.Weibo) {
			WeiboShare.getInstance(this.activity).share(title, description, image, shareListener);
		} else if (platform == SharePlatform.QZone) {
			QZoneShare.getInstance(this.activity).shareSummaryLink(title, description, link, shareListener);
		} else if (platform == SharePlatform.Douban) {
			DoubanShare.getInstance(this.activity).share(title, description, image, shareListener);
		} else if (platform == SharePlatform.QQ) {
			QqShare.getInstance(this.activity).shareSummaryLink(title, description, link, shareListener);
		}
	}
	
	/**
	 * Acts only for WeiXin, as the false-flag share with the image; any other platform, including
	 * WeiXin_Timeline, is ignored and the listener field is left unchanged.
	 */
	public void shareToWeixin(String title, String description, String link, Bitmap image, SharePlatform platform) 
	{
		if (platform == SharePlatform.WeiXin) {
			PlatformShareHelper.getInstance(this.activity).shareWebpage(link, title, description, image, false);
		}
	}
	
	/**
	 * Passes 0 for WeiXin and 1 for WeiXin_Pengyouquan to shareImage; WeiXin_Timeline and every
	 * other platform do nothing.
	 */
	public void shareBitmapToWeixin(Bitmap bitmap, SharePlatform platform)
	{
		if (platform == SharePlatform.WeiXin) {
			PlatformShareHelper.getInstance(this.activity).shareImage(0, bitmap);
		} else if (platform == SharePlatform.WeiXin_Pengyouquan) {
			PlatformShareHelper.getInstance(this.activity).shareImage(1, bitmap);
		}
	}
	
	/**
	 * Weibo, Douban and any unmatched platform report false; QQ and QZone are checked by package
	 * name rather than through their helpers.
	 */
	public boolean isInstalled(SharePlatform platform) 
	{
		boolean result = false;
		if (platform == SharePlatform.WeiXin) {
			result = PlatformShareHelper.getInstance(this.activity).isAppInstalled();
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			result = PlatformShareHelper.getInstance(this.activity).isAppInstalled();
		} else if (platform == SharePlatform.Weibo) {
			// result stays false
		} else if (platform == SharePlatform.QQ) {
			result = isQqInstalled(activity);
		} else if (platform == SharePlatform.QZone) {
			result = isQzoneInstalled(activity);
		} else if (platform == SharePlatform.Douban) {
			// result stays false
		}
		return result;
	}
	
	/**
	 * Fetches every installed package with no extra flags and scans for an exact name match; a
	 * null list yields false.
	 */
	public boolean isQqInstalled(Context context) 
	{
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0;i < packages.size();i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Same scan as isQqInstalled, for a different package name.
	 */
	public boolean isQzoneInstalled(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0;i < packages.size();i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.equals("com.qzone")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * QQ has no branch here, so it always reports false, as does any other unmatched platform.
	 */
	public boolean isAuthorized(SharePlatform platform) 
	{
		boolean result = false;
		if (platform == SharePlatform.WeiXin) {
			result = PlatformShareHelper.getInstance(this.activity).isAuthorized();
		} else if (platform == SharePlatform.WeiXin_Timeline) {
			result = PlatformShareHelper.getInstance(this.activity).isAuthorized();
		} else if (platform == SharePlatform.Weibo) {
			result = WeiboShare.getInstance(this.activity).isAuthorized();
		} else if (platform == SharePlatform.QZone) {
			result = QZoneShare.getInstance(this.activity).isAuthorized();
		} else if (platform == SharePlatform.Douban) {
			result = DoubanShare.getInstance(this.activity).isAuthorized();
		}
		return result;
	}
	
}
