/*
 * Shares titles, summaries, links and image URLs to QZone through the Tencent SDK. One instance is
 * built on first use from the app id in the static share context, which setShareContext must
 * supply beforehand. Later getInstance calls return that instance, whatever activity is passed,
 * until release clears it. Each share method records state via beginShare, fills a Bundle for the
 * SDK and hands it to doShare, which calls the SDK on a new thread and reports the result through
 * ShareBase.
 */
package com.arcsoft.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.SharePlatform;
import com.arcsoft.share.action.ShareContext;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZoneShare extends ShareBase {

    // 值为 6 时不带目标链接
    private int shareType = 1;

    QzoneShare shareApi;

    private static ShareContext shareContext;
    private static QZoneShare instance;
    public Tencent tencent;

    /**
     * Not synchronized. The activity argument is used only when no instance exists yet.
     */
    public static QZoneShare getInstance(Activity activity) {
        if (instance == null){
            instance = new QZoneShare(activity);
        }
        return instance;
    }

    public static void setShareContext(ShareContext context) {
        shareContext = context;
    }

    /**
     * Throws NullPointerException if setShareContext has not been called, because the app id is
     * read from the static context.
     */
    public QZoneShare(Activity context) {
        super(context);
        tencent = Tencent.createInstance(shareContext.getAppId(), context);

        Log.i("QZone", "activity = null ? " + (context == null)
                + " mTencent == null ? " + (tencent == null));
        Log.i("QZone", "token = null ? " + (tencent.getQQToken() == null));
        shareApi = new QzoneShare(context, tencent.getQQToken());
    }

    /**
     * Destroys the current instance, if any, and clears it, so the next getInstance builds a fresh
     * one with a new Tencent object.
     */
    public static void release() {
        if (instance != null) {
            instance.destroy();
        }
        instance = null;
    }

    @Override
    public void shareLink(String text, String linkUrl, ShareListener listener) {
        super.beginShare(text, listener);

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", text);

        if (shareType != 6) {
            bundle.putString("targetUrl", linkUrl);
        }

        doShare(bundle);
    }

    @Override
    public void shareSummaryLink(String text, String content, String linkUrl,
                                 ShareListener listener) {
        // Here beginShare receives the summary content, not the title.
        super.beginShare(content, listener);

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", text);
        bundle.putString("summary", content);
        if (shareType != 6) {
            bundle.putString("targetUrl", linkUrl);
        }

        doShare(bundle);

    }

    public void shareImageLink(String text, String content, String imgUrl,
                               String linkUrl, ShareListener listener) {
        super.beginShare(content,listener);

        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", shareType);
        bundle.putString("title", text);
        bundle.putString("summary", content);
        if (shareType != 6) {
            bundle.putString("targetUrl", linkUrl);
        }
        // QZone takes image URLs as a list. Here the list holds exactly the one imgUrl, even when
        // it is null.
        ArrayList<String> photoUrlList = new ArrayList<String>();
        photoUrlList.add(imgUrl);
        bundle.putStringArrayList("imageUrl", photoUrlList);

        doShare(bundle);
    }

    /**
     * The activity is captured before the thread starts, so the share uses the activity current at
     * call time. Success and failure are reported on the SDK's callback thread rather than posted
     * to the activity. Cancel is only logged, so the listener hears nothing.
     */
    private void doShare(final Bundle bundle) {
        final Activity doActivity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {

                shareApi.shareToQzone(doActivity, bundle, new IUiListener() {
                    @Override
                    public void onError(UiError error) {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onError : "
                                + error.errorCode + " " + error.errorMessage + " " + error.errorDetail);
                        QZoneShare.this.onFailed(SharePlatform.QZone);
                    }

                    @Override
                    public void onComplete(Object response) {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onComplete");
                        QZoneShare.this.onSucceeded(SharePlatform.QZone);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onCancel");
                    }
                });
            }
        }).start();
    }
}
