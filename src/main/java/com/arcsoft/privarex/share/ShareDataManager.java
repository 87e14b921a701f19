/*
 * Keeps per-network credentials in the preference store "sns_config", keying each value as network
 * name, underscore, field name, such as "youtube_token". storeSnsInfo writes values from a Bundle,
 * getSnsInfo reads them back into one, and clearSnsInfo removes them. The read and write methods
 * also copy values into the instance fields. isYoutubeBind and isYoutubeValid depend on those
 * fields after rereading the YouTube entries. The constants double as Bundle keys that Share uses
 * to build share requests.
 */
package com.arcsoft.privarex.share;

import android.content.Context;
import android.os.Bundle;

import com.arcsoft.privarex.utils.PreferenceStore;

public class ShareDataManager {
    /**
     * Dialog id that Share's handlers pass to showDialog and removeDialog.
     */
    public static final int DIALOG_WAITING = 65535;
    public static final String SNS_CHECKED = "checked";
    public static final String SNS_EMAIL = "email";
    public static final String SNS_EXPIRE = "expire";
    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_MY_IMAGE = "myimage";
    public static final String SNS_NAME = "name";
    public static final String SNS_OPENID = "openid";
    public static final String SNS_PRES_CONFIG = "sns_config";
    public static final String SNS_SECRET = "secret";
    public static final String SNS_SETUP = "setup";
    public static final String SNS_SEX = "sex";
    public static final String SNS_TAG = "tag";
    public static final String SNS_TITLE = "title";
    public static final String SNS_TOKEN = "token";
    public static final String SNS_UID = "uid";
    public static final String SNS_USER = "user";
    public static final String SNS_YOUTUBE = "youtube";
    public static final String CALLBACKURL = "http://www.vendor.example";
    public static final String VIDEO_DESCRIPTION = "videodesp";
    public static final String VIDEO_LOCALPATH = "videolocal";
    public static final String VIDEO_MESSAGE = "videomessage";
    public static final String VIDEO_NAME = "videoname";
    public static final String VIDEO_THUMBNAIL = "videothumbnail";
    public static final String VIDEO_TAG = "videotag";
    public static final String VIDEO_PRIVACY = "videoprivacy";
    public static final String VIDEO_URL = "videourl";
    public static final String VIDEO_THUMB_URL = "videothumburl";
    public static final String CLOUD_SHARE_ID = "shareId";
    public static final String VIDEO_FILE_ID = "videofileId";
    public static final String VIDEO_DOWNLOAD_FLAG = "videodownload";
    public static final boolean ShareLinkViaCloud = true;
    /**
     * Permissions that Share passes to the Facebook authorization call.
     */
    public static final String[] PERMISSIONS = new String[] {"publish_actions"};

    private PreferenceStore preferences;

    /**
     * The cached fields below are overwritten by every store, read or YouTube check, so they hold
     * whichever network was handled last.
     */
    private String mSnsTag;
    private String mSnsToken;
    private String mSnsOpenid;
    private String mSnsSecret;
    private long mSnsExpires;
    private String mUser;
    private boolean mCheck;
    private String mUid;

    private String mMyImage;

    public ShareDataManager(Context context) {
        preferences = PreferenceStore.open(context, SNS_PRES_CONFIG);
    }

    /**
     * Store request response.
     *
     * @param tag    The sns name
     * @param mValues The values of sns
     */
    public void storeSnsInfo(String tag, Bundle mValues) {
        // A null Bundle writes nothing, which is what happens on the Facebook bind path, where
        // Share passes null.
        if (preferences == null || mValues == null) {
            return;
        }

        // Null values are skipped, so an entry stored earlier survives a later Bundle that lacks
        // it.
        mSnsToken = mValues.getString(SNS_TOKEN);
        if (mSnsToken != null) {
            preferences.putString(getKeyValue(tag, SNS_TOKEN), mSnsToken);
        }

        mSnsOpenid = mValues.getString(SNS_OPENID);
        if (mSnsOpenid != null) {
            preferences.putString(getKeyValue(tag, SNS_OPENID), mSnsOpenid);
        }

        mSnsSecret = mValues.getString(SNS_SECRET);
        if (mSnsSecret != null) {
            preferences.putString(getKeyValue(tag, SNS_SECRET), mSnsSecret);
        }

        // getLong yields 0 for a missing key, so the expiry is written only when positive.
        mSnsExpires = mValues.getLong(SNS_EXPIRE);
        if (mSnsExpires > 0) {
            preferences.putLong(getKeyValue(tag, SNS_EXPIRE), mSnsExpires);
        }

        mUser = mValues.getString(SNS_USER);
        if (mUser != null) {
            preferences.putString(getKeyValue(tag, SNS_USER), mUser);
        }

        // Always written; a missing key reads as false.
        mCheck = mValues.getBoolean(SNS_CHECKED);
        preferences.putBoolean(getKeyValue(tag, SNS_CHECKED), mCheck);

        mUid = mValues.getString(SNS_UID);
        if (mUid != null) {
            preferences.putString(getKeyValue(tag, SNS_UID), mUid);
        }

        mMyImage = mValues.getString(SNS_MY_IMAGE);
        if (mMyImage != null) {
            preferences.putString(getKeyValue(tag, SNS_MY_IMAGE), mMyImage);
        }

        // SNS_TAG is one key shared by all networks with no prefix; it is set only when absent, so
        // it keeps the first network ever stored.
        mSnsTag = preferences.getString(SNS_TAG, null);
        if (mSnsTag == null) {
            mSnsTag = tag;
            if (mSnsTag != null) {
                preferences.putString(SNS_TAG, mSnsTag);
            }
        }

        // One commit after all the puts saves the whole set together.
        preferences.commit();
    }

    /**
     * Clear the sns info by tag
     *
     * @param snsName tag
     */
    public void clearSnsInfo(String snsName) {
        // Logout matches case-insensitively, but the keys below use snsName as given. "Facebook"
        // logs out yet removes "Facebook_token", not "facebook_token".
        if (SNS_FACEBOOK.equalsIgnoreCase(snsName)){
            FacebookShare.getInstance().logout();
        }

        if (preferences != null) {
            // The global SNS_TAG is read into the cache but not removed.
            mSnsTag = preferences.getString(SNS_TAG, null);
            preferences.remove(getKeyValue(snsName, SNS_TOKEN));
            preferences.remove(getKeyValue(snsName, SNS_OPENID));
            preferences.remove(getKeyValue(snsName, SNS_SECRET));
            preferences.remove(getKeyValue(snsName, SNS_EXPIRE));
            preferences.remove(getKeyValue(snsName, SNS_USER));
            preferences.remove(getKeyValue(snsName, SNS_CHECKED));
            preferences.remove(getKeyValue(snsName, SNS_MY_IMAGE));
            preferences.remove(getKeyValue(snsName, SNS_UID));
            preferences.commit();
        }
    }

    /**
     * Get the sns info by tag
     * @param snsName tag
     * @return The Bundle object
     */
    public Bundle getSnsInfo(String snsName) {
        // Returns null only when the store failed to open; otherwise all eight keys are present,
        // with null, 0 or false for missing entries.
        Bundle mValues = null;
        if (preferences != null) {
            mValues = new Bundle();
            mSnsToken = preferences.getString(getKeyValue(snsName, SNS_TOKEN), null);
            mSnsOpenid = preferences.getString(getKeyValue(snsName, SNS_OPENID), null);
            mSnsSecret = preferences.getString(getKeyValue(snsName, SNS_SECRET), null);
            mSnsExpires = preferences.getLong(getKeyValue(snsName, SNS_EXPIRE), 0L);
            mUser = preferences.getString(getKeyValue(snsName, SNS_USER), null);
            mCheck = preferences.getBoolean(getKeyValue(snsName, SNS_CHECKED), false);
            mUid = preferences.getString(getKeyValue(snsName, SNS_UID), null);
            mMyImage = preferences.getString(getKeyValue(snsName, SNS_MY_IMAGE), null);

            mValues.putString(SNS_TOKEN, mSnsToken);
            mValues.putString(SNS_OPENID, mSnsOpenid);
            mValues.putString(SNS_SECRET, mSnsSecret);
            mValues.putLong(SNS_EXPIRE, mSnsExpires);
            mValues.putString(SNS_USER, mUser);
            mValues.putBoolean(SNS_CHECKED, mCheck);
            mValues.putString(SNS_UID, mUid);
            mValues.putString(SNS_MY_IMAGE, mMyImage);
        }

        return mValues;
    }

    public Bundle getSnsTag() {
        Bundle mValues = null;
        if (preferences != null) {
            mValues = new Bundle();
            mSnsTag = preferences.getString(SNS_TAG, null);
            mValues.putString(SNS_TAG, mSnsTag);

        }
        return mValues;
    }

    /**
     * Set sns status by tag.
     *
     * @param snsName tag
     * @param checked the status
     */
    public void setChecked(String snsName, boolean checked) {
        // Commits at once, so only the checked flag for this network changes on disk.
        if (preferences != null) {
            preferences.putBoolean(getKeyValue(snsName, SNS_CHECKED), checked);
            preferences.commit();
        }
    }

    /**
     * Expiry is compared with System.currentTimeMillis, so it must be stored as an absolute
     * epoch-milliseconds time; an absent expiry reads as 0 and gives false.
     */
    public boolean isYoutubeBind() {
        getSnsInfo(SNS_YOUTUBE);
        return mSnsToken != null && mSnsExpires >= System.currentTimeMillis();
    }

    /**
     * Unlike isYoutubeBind, this checks only the time, so an unexpired entry counts even with no
     * token.
     */
    public boolean isYoutubeValid() {
        getSnsInfo(SNS_YOUTUBE);
        return mSnsExpires >= System.currentTimeMillis();
    }

    /**
     * Only a non-null token and a positive expiry are written, and this method itself issues no
     * commit.
     */
    public void updateYoutube(String snsToken, long expiredTime) {
        if (preferences == null) {
            return;
        }
        mSnsToken = snsToken;
        if (mSnsToken != null) {
            preferences.putString(getKeyValue(SNS_YOUTUBE, SNS_TOKEN), mSnsToken);
        }
        mSnsExpires = expiredTime;
        if (mSnsExpires > 0) {
            preferences.putLong(getKeyValue(SNS_YOUTUBE, SNS_EXPIRE), mSnsExpires);
        }
    }

    /**
     * Asks the Facebook SDK wrapper rather than the stored entries, which the Facebook bind path
     * leaves empty.
     */
    public boolean isFacebookBind(){
        return FacebookShare.getInstance().isAuthed();
    }

    /**
     * For example, ("youtube", "token") gives "youtube_token".
     */
    private String getKeyValue(String tag, String KEY) {
        return tag + "_" + KEY;
    }
}
