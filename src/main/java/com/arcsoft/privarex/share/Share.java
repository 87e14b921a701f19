/*
 * Binds and shares to Facebook and YouTube. snsBind clears WebView cookies and runs snsAuthorize
 * with a wrapper listener that stores returned credentials through ShareDataManager before
 * forwarding to the caller. snsShare merges the stored credentials with the video details into one
 * Bundle. snsRequest then keeps the result callback in mRequestListener and starts a thread whose
 * YouTube branch hands the Bundle to YouTubeUploader via youtubeUpload. Toasts are posted through
 * a Handler bound to the constructing thread, because upload results can arrive on the worker
 * thread. getInstance holds one shared instance, and each snsAuthorize call overwrites mActivity
 * and mOauthListener, so only the latest caller gets callbacks.
 */
package com.arcsoft.privarex.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.analytics.FlurryHelper;
import com.arcsoft.privarex.analytics.UmengHelper;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.share.youtube.ShareCallback;
import com.arcsoft.share.youtube.YouTubeUploader;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class Share {
    public static final String LOG_TAG = "Share";
    /**
     * Shared instance made by getInstance from the first caller's context; later contexts are
     * ignored.
     */
    private static Share mShare = null;
    private static FacebookShare mFacebook;

    /**
     * Application context, not the caller's, used for toasts and for clearing the user session
     * after a successful share.
     */
    Context mContext = null;
    /**
     * Set by each snsAuthorize call; the two dialog handlers below dereference it, so snsAuthorize
     * must have run before they get a message.
     */
    Activity mActivity;
    ShareDataManager mDataManager;
    /**
     * Replaced on every snsAuthorize call; the Facebook callback, registered once, reads this
     * field when it fires, so results go to the latest listener rather than the one present at
     * registration.
     */
    ShareOauthListener mOauthListener;
    /**
     * Set by snsRequest just before its thread starts; youtubeUpload passes whatever this holds
     * when the thread runs.
     */
    private ShareCallback mRequestListener;

    /**
     * Created and registered with the Facebook SDK on the first Facebook authorization only; later
     * authorizations reuse it.
     */
    private FacebookCallback<LoginResult> mFacebookCallback;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so toasts
     * posted here run on that thread even when upload callbacks arrive from the worker thread.
     */
    Handler handler = new Handler();
    /**
     * Shows the waiting dialog with id DIALOG_WAITING on any message, through the activity from
     * the last snsAuthorize.
     */
    Handler mDlgShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.showDialog(ShareDataManager.DIALOG_WAITING);
        }
    };

    /**
     * Removes the same DIALOG_WAITING dialog that mDlgShowHandler shows.
     */
    Handler mDlgHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mActivity.removeDialog(ShareDataManager.DIALOG_WAITING);
        }
    };
    /**
     * Caller's listener from snsBind; the wrapper passed to snsAuthorize forwards every outcome to
     * it.
     */
    ShareOauthListener mBindListener;
    private String mSnsName;

    /**
     * The data manager gets the context as passed, while mContext keeps only its application
     * context.
     */
    public Share(Context context) {
        mDataManager = new ShareDataManager(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls racing on different threads still create a single
     * instance.
     */
    public static synchronized Share getInstance(Context context) {
        if (mShare == null) {
            mShare = new Share(context);
        }
        return mShare;
    }

    public void snsBind(final Activity activity, final String snsName,ShareOauthListener oauthlistener)
    {
        mBindListener = oauthlistener;
        // CookieSyncManager.createInstance must be called before CookieManager is used on older
        // Android versions; clearing all cookies makes an in-app web login start without earlier
        // sessions.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        try {
            // snsAuthorize declares no checked exceptions; this keeps the catch clauses below compilable
            if (false) {
                throw new MalformedURLException();
            }
            snsAuthorize(activity, snsName, new ShareOauthListener()
            {
                public void onOauthError(String tag , String error) {
                    Logger.error(LOG_TAG, " onOauthError error " + error);
                    mBindListener.onOauthError(tag,error);
                }

                // Only completion persists credentials. The Facebook path passes a null Bundle,
                // and storeSnsInfo returns at once on null, so nothing is stored for Facebook
                // here.
                public void onOauthComplete(String tag, Bundle mValues) {
                    Logger.error(LOG_TAG, " onOauthComplete");
                    mDataManager.storeSnsInfo(tag, mValues);
                    mBindListener.onOauthComplete(tag, mValues);
                }
                public void onOauthCancel(String tag ,Bundle mValues){
                    Logger.error(LOG_TAG, " onOauthCancel  mValues " + mValues);
                    mBindListener.onOauthCancel(tag,mValues);
                }

            });
        } catch (MalformedURLException e) {
            mBindListener.onOauthError(snsName, e.toString());
        } catch (IOException e) {
            mBindListener.onOauthError(snsName, e.toString());
        }
    }

    public void snsUnBind(String snsName) {
        mDataManager.clearSnsInfo(snsName);
    }

    public void fbDialogDismiss()
    {

    }

    /**
     * Facebook counts only when AppConfig.facebookEnabled, and YouTube only with a token and an
     * unexpired time. Matching is case-sensitive, so "Facebook" or any other name gives false.
     */
    public boolean isSnsBind(String snsName){
        if (snsName.equals(ShareDataManager.SNS_FACEBOOK)&& AppConfig.facebookEnabled) {
            return FacebookShare.getInstance().isAuthed();
        }else if (snsName.equals(ShareDataManager.SNS_YOUTUBE)) {
            return mDataManager.isYoutubeBind();
        }

        return false;
    }
    /**
     * The fields are stored before the isFinishing check, so even a finishing activity replaces
     * the listener that pending callbacks report to.
     */
    public void snsAuthorize(Activity activity, final String snsName, ShareOauthListener listener) {
        mActivity = activity;
        mSnsName = snsName;
        mOauthListener = listener;
        if (mActivity.isFinishing()){
            return;
        }
        if (ShareDataManager.SNS_FACEBOOK.equals(snsName)){
            if(mFacebookCallback == null){
                mFacebookCallback = new FacebookCallback<LoginResult>() {
                    public void onCancel() {
                        // Cancel and error report a null Bundle; only onSuccess checks that the
                        // listener is non-null.
                        mOauthListener.onOauthCancel(snsName,null);
                    }

                    public void onError(FacebookException error) {
                        mOauthListener.onOauthError(snsName,null);
                    }

                    public void onSuccess(LoginResult result) {
                        if (mOauthListener != null) {
                            mOauthListener.onOauthComplete(snsName, null);
                        }
                    }
                };
                FacebookShare.getInstance().registerCallback(mFacebookCallback);
            }
            // Requests the PERMISSIONS list from ShareDataManager, currently publish_actions.
            getFacebook().auth(mActivity, ShareDataManager.PERMISSIONS);
        } else if (ShareDataManager.SNS_YOUTUBE.equals(snsName)) {
            // Fills the YouTube id and secret from string resources only when no id is set yet; if
            // the id is still empty afterwards, a toast is shown instead of the dialog.
            if (TextUtils.isEmpty(ProductInfo.getInstance().getYoutubeId())) {
                ProductInfo.getInstance().setYoutubeId(mActivity.getResources().getString(R.string.youtube_app_id));
                ProductInfo.getInstance().setYoutubeSecret(mActivity.getResources().getString(R.string.youtube_app_secret));
            }
            if (TextUtils.isEmpty(ProductInfo.getInstance().getYoutubeId())) {
                DeviceUtils.showToast(mContext, "Share failed! YoutubeId is null!");
            } else {
                // The dialog gets mOauthListener, which during snsBind is the wrapper that stores
                // credentials.
                new YoutubeAuthDialog(mActivity, R.style.AppThemeDefault, mOauthListener).show();
            }
        }
    }

    /**
     * Returns after starting the work; YouTube uploads run on a background thread and report
     * through listener. A missing Facebook video file is reported with onError, and a read failure
     * with onIOException.
     */
    public void snsShare(Context context, final String tag, Bundle values, final ShareCallback listener) {
        handler.post(new Runnable() {
            public void run() {
                if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                    showToast(R.string.share_facebook_start);
                } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                    showToast(R.string.share_youtube_start);
                }
            }
        });

        // Stored credentials form the base Bundle, so token, expiry and the other saved fields
        // travel with the request.
        Bundle params = mDataManager.getSnsInfo(tag);
        params.putString(ShareDataManager.SNS_TAG, tag);
        params.putString(ShareDataManager.SNS_TITLE, values.getString(ShareDataManager.VIDEO_NAME));
        params.putString("description", values.getString(ShareDataManager.VIDEO_MESSAGE));
        // Privacy is added only when non-empty; otherwise the key stays absent from the request.
        if (!TextUtils.isEmpty(values.getString(ShareDataManager.VIDEO_PRIVACY)))
            params.putString("privacy", values.getString(ShareDataManager.VIDEO_PRIVACY));
        if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
            params.putString("path", values.getString(ShareDataManager.VIDEO_LOCALPATH));
            params.putString(ShareDataManager.VIDEO_TAG, values.getString(ShareDataManager.VIDEO_TAG));
        }
        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
            params.putString("message", values.getString(ShareDataManager.VIDEO_MESSAGE));
            params.putString("link", values.getString(ShareDataManager.VIDEO_URL));
            params.putString("picture", values.getString(ShareDataManager.VIDEO_THUMB_URL));
            params.putString("source", "");

            try {
                // The whole video is read into memory in one array sized by available() and
                // attached under "video.mov".
                FileInputStream fStream = new FileInputStream(values.getString(ShareDataManager.VIDEO_LOCALPATH));
                byte[] array = new byte[fStream.available()];
                fStream.read(array);
                params.putByteArray("video.mov", array);
            } catch (FileNotFoundException e) {
                listener.onError(tag, e);
                handler.post(new Runnable() {
                    public void run() {
                        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                            showToast(R.string.share_facebook_failed);
                        } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                            showToast(R.string.share_youtube_failed);
                        }
                    }
                });
                // Returning here means no request thread is started after a read failure.
                return;
            } catch (IOException e) {
                listener.onIOException(tag, e);
                handler.post(new Runnable() {
                    public void run() {
                        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                            showToast(R.string.share_facebook_failed);
                        } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                            showToast(R.string.share_youtube_failed);
                        }
                    }
                });
                return;
            }
        }

        // Wraps the caller's callback to add toasts; each toast is posted to handler because the
        // uploader may call back on the worker thread.
        snsRequest(context, params, new ShareCallback() {
            public void onIOException(final String tag, IOException e) {
                listener.onIOException(tag, e);
                handler.post(new Runnable() {
                    public void run() {
                        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                            showToast(R.string.share_facebook_failed);
                        } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                            showToast(R.string.share_youtube_failed);
                        }
                    }
                });
            }

            public void onError(final String tag, Exception e) {
                listener.onError(tag, e);
                handler.post(new Runnable() {
                    public void run() {
                        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                            showToast(R.string.share_facebook_failed);
                        } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                            showToast(R.string.share_youtube_failed);
                        }
                    }
                });
            }

            public void onComplete(final String tag, String response) {
                // A successful share clears the current user session before the caller hears of
                // it.
                UserSession.setCurrent(mContext,null);
                listener.onComplete(tag, response);
                handler.post(new Runnable() {
                    public void run() {
                        if (tag.equals(ShareDataManager.SNS_FACEBOOK)) {
                            showToast(R.string.share_facebook_success);
                        } else if (tag.equals(ShareDataManager.SNS_YOUTUBE)) {
                            showToast(R.string.share_youtube_success);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes straight to the Facebook SDK wrapper; no stored credentials or toasts are involved.
     */
    public void shareFacebook(ShareContent<?, ?> shareContent,FacebookCallback<Sharer.Result> callback) {
        FacebookShare.getInstance().share(shareContent, callback);
    }

    /**
     * Request SNS server.
     *
     * @param context  The Context object
     * @param mValues  The Bundle object
     * @param listener to handle the server response.
     */
    private void snsRequest(Context context, Bundle mValues, ShareCallback listener) {
        // Stored before the thread starts so that youtubeUpload, which reads the field, sees this
        // callback.
        mRequestListener = listener;
        final String tag = mValues.getString(ShareDataManager.SNS_TAG);
        final Bundle bundle = mValues;
        new Thread() {
            @Override
            public void run() {
                // Only a YouTube tag leads to an upload; for any other tag the thread ends without
                // calling the listener.
                if (ShareDataManager.SNS_FACEBOOK.equals(tag)) {

                } else if (ShareDataManager.SNS_YOUTUBE.equals(tag)) {
                    youtubeUpload(bundle);
                }
            }
        }.start();
    }

    private FacebookShare getFacebook() {
        return FacebookShare.getInstance();
    }

    /**
     * Normally runs on snsRequest's worker thread, using the callback saved in mRequestListener.
     */
    public void youtubeUpload(Bundle mValues) {
        YouTubeUploader.uploadVideo(mValues, mRequestListener);
    }

    private void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    private void showToast(String msg) {
        DeviceUtils.showToast(mContext, msg);
    }

    /**
     * Records the clips-shared event with the configured analytics provider.
     */
    public static void sendToStatic(Context context) {
        // The statistics type is matched exactly against "Flurry" or "Umeng"; any other value
        // records nothing. Each branch wraps the single event in its own start and end calls.
        if (AppConfig.appMode.getStatisticsType().equals("Flurry")) {
            FlurryHelper.onStart(context);
            FlurryHelper.logEvent("clips shared");
            FlurryHelper.onEnd(context);
        } else if (AppConfig.appMode.getStatisticsType().equals("Umeng")) {
            UmengHelper.onStart(context);
            UmengHelper.logEvent("clips_shared");
            UmengHelper.onEnd(context);
        }
    }



}
