/*
 * Shares links, summaries and images to QQ through the Tencent SDK. getInstance keeps one instance
 * per activity, and each instance builds its own Tencent object from the app id that
 * setShareContext must have stored first. Each share method builds a Bundle with title, summary
 * and target link unless shareType is 5. It adds the app's label as appName when that can be read,
 * sets req_type and cflag, and passes the Bundle to doShare, which calls the SDK on a new thread.
 */
package com.arcsoft.share.qq;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.ShareContext;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShare
  extends ShareBase
{
  QQShare shareApi = null;

  public Tencent tencent;
  // 值为 5 时不带标题、摘要和目标链接
  private int shareType = 1;
  /**
   * Sent as cflag with every share. It stays 0, since nothing here changes it.
   */
  private int flags = 0;

  private static ShareContext shareContext;
  private static QqShare instance;

  /**
   * Reads the app id from the static share context, so calling this before setShareContext throws
   * NullPointerException. The QQShare API is bound to the token of the Tencent object made here.
   */
  public QqShare(Activity activity) {
    super(activity);

    tencent = Tencent.createInstance(shareContext.getAppId(), activity);

    Log.i("QZone", "activity = null ? " + (activity == null)
            + " mTencent == null ? " + (tencent == null));
    Log.i("QZone", "token = null ? " + (tencent.getQQToken() == null));
    shareApi = new QQShare(activity, tencent.getQQToken());
  }

  /**
   * Lazy singleton without synchronization; recreated when a different activity is passed.
   */
  public static QqShare getInstance(Activity activity) {
    if (instance == null || instance.activity != activity){
      instance = new QqShare(activity);
    }
    return instance;
  }

  public static void setShareContext(ShareContext context) {
    shareContext = context;
  }


  @Override
  public void shareLink(String text, String linkUrl, ShareListener listener) {

    super.beginShare(text, listener);

    final Bundle bundle = new Bundle();
    if (shareType != 5) {
      bundle.putString("title", text);
      bundle.putString("summary", text);

      // A null link leaves targetUrl out of the Bundle rather than storing null.
      if (linkUrl != null) {
        bundle.putString("targetUrl", linkUrl);
      }
    }

    // If the label cannot be read, the error is ignored and the share goes ahead without appName.
    try {
      PackageInfo info = activity.getPackageManager().getPackageInfo(
              activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
      bundle.putString("appName", activity
              .getPackageManager().getApplicationLabel(info.applicationInfo)
              .toString());
    } catch (Exception e) {
    }

    // req_type and cflag are set on every share, including when shareType is 5 and the text fields
    // are skipped.
    bundle.putInt("req_type", shareType);
    bundle.putInt("cflag", flags);

    doShare(bundle);
  }


  @Override
  public void shareSummaryLink(String text, String content, String linkUrl,
                               ShareListener listener) {
    super.shareLink(text, content, listener);
    final Bundle bundle = new Bundle();
    if (shareType != 5) {
      bundle.putString("title", text);
      bundle.putString("summary", content);
      if (linkUrl != null) {
        bundle.putString("targetUrl", linkUrl);
      }
    }

    try {
      PackageInfo info = activity.getPackageManager().getPackageInfo(
              activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
      bundle.putString("appName", activity
              .getPackageManager().getApplicationLabel(info.applicationInfo)
              .toString());
    } catch (Exception e) {
    }

    bundle.putInt("req_type", shareType);
    bundle.putInt("cflag", flags);
    doShare(bundle);
  }

  public void shareImageLink(String text, String content, String imgUrl,
                             String linkUrl, ShareListener listener) {
    super.shareSummaryLink(text, content, imgUrl, listener);

    final Bundle bundle = new Bundle();
    if (shareType != 5) {
      bundle.putString("title", text);
      bundle.putString("summary", content);
      if (linkUrl != null) {
        bundle.putString("targetUrl", linkUrl);
      }
    }

    // The image URL is sent even when shareType is 5, but only when it is not null.
    if (imgUrl != null) {
      bundle.putString("imageUrl", imgUrl);
    }

    try {
      PackageInfo info = activity.getPackageManager().getPackageInfo(
              activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
      bundle.putString("appName", activity
              .getPackageManager().getApplicationLabel(info.applicationInfo)
              .toString());
    } catch (Exception e) {
    }

    bundle.putInt("req_type", shareType);
    bundle.putInt("cflag", flags);
    doShare(bundle);
  }

  /**
   * The activity is captured before the thread starts, and the success and failure callbacks post
   * to that activity's UI thread. onCancel only logs, so the listener gets neither success nor
   * failure when the user cancels.
   */
  private void doShare(final Bundle bundle) {
    final Activity doActivity = activity;
    new Thread(new Runnable() {
      @Override
      public void run() {

        Log.i("QQ", "doShareToQQ!!!!!!!!!!!!!");
        // The outcome may come on this thread, so the listener is told on the activity's.
        shareApi.shareToQQ(doActivity, bundle, new IUiListener() {
          @Override
          public void onComplete(Object response) {
            Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onComplete");
            doActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                QqShare.this.onSucceeded(SharePlatform.QQ);
              }
            });
          }

          @Override
          public void onError(UiError error) {
            Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onError : "
                    + error.errorCode + " " + error.errorMessage + " " + error.errorDetail);
            doActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                QqShare.this.onFailed(SharePlatform.QQ);
              }
            });
          }

          @Override
          public void onCancel() {
            Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onCancel");
          }
        });
      }
    }).start();
  }
}
