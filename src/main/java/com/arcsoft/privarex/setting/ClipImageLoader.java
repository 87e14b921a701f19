/*
 * Fetches a camera's cloud image list in a background task, groups the images by the calendar day
 * of their file time, and hands the groups to CameraSettingClipImagesActivity for display. reload
 * cancels any task stored in activity.imageHelper, shows progress and starts a new task. That task
 * parses the JSON response into its own list and mirrors it into ClipImageCache. showResult then
 * copies the list into groups, refreshes the adapter and switches between the list and the empty
 * view. Thumbnail and download URLs carry an MD5 signature over the app key, device id and session
 * token.
 */
package com.arcsoft.privarex.setting;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.digest.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClipImageLoader
{
    final CameraSettingClipImagesActivity activity;
    /**
     * The list the activity's adapter reads; it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<ClipImageDateGroup> groups;
    private String signFormat;

    public ClipImageLoader(CameraSettingClipImagesActivity activity)
    {
        this.activity = activity;
        this.groups = new ArrayList();
        // Signed query template; its arguments are filled in the order app key, device id, token.
        this.signFormat = "client_id=%s&device_id=%s&token=%s";
    }

    public ArrayList<ClipImageDateGroup> getGroups()
    {
        return this.groups;
    }

    private String formatDate(long time)
    {
        String date = "";
        // optLong gives 0 when fileTime is missing, so such images get an empty date and are
        // skipped by the loader.
        if (time > 0L)
        {
            // Formats in the phone's default time zone, so the day an image falls on depends on
            // the phone's zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String temp = formatter.format(new Date(time));
            // Keeps only the yyyy-MM-dd part before the space, which becomes the group title.
            date = temp.split(" ")[0];
        }
        return date;
    }

    private ClipImageDateGroup findGroup(ArrayList<ClipImageDateGroup> groups, String date)
    {
        ClipImageDateGroup group = null;
        for (int i = 0; i < groups.size(); i++)
        {
            // Titles are compared ignoring case; the first match wins, and null is returned when
            // none matches.
            if (date.equalsIgnoreCase(groups.get(i).title))
            {
                group = groups.get(i);
                break;
            }
        }
        return group;
    }

    public void reload()
    {
        if (this.groups != null)
        {
            this.groups.clear();
        }
        // Any earlier task is cancelled and dropped before the new one starts, so only the newest
        // load is tracked.
        if (this.activity.imageHelper != null)
        {
            this.activity.imageHelper.cancel(true);
            this.activity.imageHelper = null;
        }
        this.activity.showProgress();
        this.activity.imageHelper = new BackgroundTask()
        {
            // Per-task list, filled in doInBackground and only copied into groups by showResult.
            final ArrayList<ClipImageDateGroup> loaded = new ArrayList<ClipImageDateGroup>();

            protected Object doInBackground(Object[] params)
            {
                return loadImageList((Void[]) params);
            }

            protected void onPostExecute(Object result)
            {
                showResult((Integer) result);
            }

            protected Integer loadImageList(Void[] parameter)
            {
                Integer ret = null;
                loaded.clear();
                // The device must be one of the user's own cameras or, only in HemuPro mode, a
                // shared camera; otherwise nothing is fetched and ret becomes -1.
                if ((TextUtils.isEmpty(activity.deviceSrc)) || ((CameraManager.getInstance().findCameraById(activity.deviceSrc) == null)
                        && ((AppConfig.appMode != AppMode.HemuPro) || (CameraManager.getInstance().findSharedCameraById(activity.deviceSrc) == null))))
                {
                    Logger.debug("CameraSettingClipImagesActivity", "msrcId is " + activity.deviceSrc );
                    Logger.debug("CameraSettingClipImagesActivity", "CameraManager.getInstance().getCameraInfo(msrcId) is " + CameraManager.getInstance().findCameraById(activity.deviceSrc));
                    ret = -1;
                }
                else
                {
                    CameraInfo info = CameraManager.getInstance().findCameraById(activity.deviceSrc);
                    // The lookup is repeated to get the CameraInfo, whose region URL the request
                    // is sent to.
                    if ((info == null) && (AppConfig.appMode == AppMode.HemuPro))
                    {
                        info = CameraManager.getInstance().findSharedCameraById(activity.deviceSrc);
                    }
                    String response = CoreCloudAPI.getInstance().GetImageList(activity.deviceSrc, null, null, info.getRegionUrl());

                    if (TextUtils.isEmpty(response))
                    {
                        // An empty response leaves ClipImageCache untouched and loaded empty.
                        ret = -1;
                    }
                    else
                    {
                        Logger.debug("CameraSettingClipImagesActivity", "get image list result is " + response);
                        try
                        {
                            JSONObject jsonData = new JSONObject(response);
                            // optString yields an empty string when downloadServer is absent; this
                            // host is the base of both image URLs.
                            String thumbHost = jsonData.optString("downloadServer");
                            JSONArray imageArray = jsonData.optJSONArray("images");
                            // A missing or empty images array still reaches the cache update
                            // below, so the cache ends up empty.
                            if ((imageArray != null) && (imageArray.length() > 0))
                            {
                                int count = imageArray.length();
                                Logger.debug("CameraSettingClipImagesActivity", "imageArray size is " + imageArray.length());
                                for (int j = 0; j < count; j++)
                                {
                                    JSONObject image = imageArray.optJSONObject(j);
                                    String name = image.optString("name");
                                    long time = image.optLong("fileTime");
                                    String imageId = image.optString("id");
                                    String date = formatDate(time);
                                    Logger.debug("CameraSettingClipImagesActivity", "image_date is : " + date);
                                    // Example: three images, two taken on one day and one on the
                                    // next, give two groups, ordered by the first appearance of
                                    // each day in the response.
                                    if (!TextUtils.isEmpty(date))
                                    {
                                        boolean isNew = false;
                                        ClipImageDateGroup group = findGroup(loaded, date);
                                        if (group == null)
                                        {
                                            isNew = true;
                                            group = new ClipImageDateGroup(activity);
                                            group.title = date;
                                        }
                                        ClipImageInfo imageInfo = new ClipImageInfo(activity);
                                        imageInfo.imageName = name;
                                        imageInfo.imageId = imageId;
                                        imageInfo.thumbnailUrl = buildThumbnailUrl(thumbHost, imageId);
                                        imageInfo.photoUrl = buildDownloadUrl(thumbHost, imageId);
                                        imageInfo.checked = false;
                                        group.addItem(imageInfo);
                                        // A new group is added to loaded only after its first
                                        // image is in it.
                                        if (isNew)
                                        {
                                            loaded.add(group);
                                        }
                                    }
                                }
                            }
                            // The cache is replaced only after parsing completes; if parsing
                            // throws, the cache keeps its old groups, while images already added
                            // to loaded are still shown by showResult.
                            ClipImageCache.getInstance().clearGroups();
                            for (int i = 0; i < loaded.size(); i++)
                            {
                                ClipImageDateGroup g = loaded.get(i);
                                ClipImageCache.getInstance().addGroup(g.title, g.items);
                            }
                        }
                        catch (JSONException e)
                        {
                            Logger.debug("CameraSettingClipImagesActivity", "JSONObject parase error");
                        }
                    }
                }
                // ret is -1 for an unknown device or an empty response and null otherwise;
                // showResult does not read it.
                return ret;
            }
            @SuppressWarnings("all")
            protected void showResult(Integer result)
            {
                activity.dismissProgress();
                groups.clear();
                groups.addAll(loaded);
                activity.adapter.notifyDataSetChanged();
                // Every group is expanded after each refresh.
                for (int i = 0; i < activity.adapter.getGroupCount(); i++)
                {
                    if (!activity.photoList.isGroupExpanded(i))
                    {
                        activity.photoList.expandGroup(i);
                    }
                }
                // With no groups, the empty view replaces the list and the puzzle button;
                // otherwise the puzzle button appears only when AppConfig.puzzleEnabled is set.
                if (activity.adapter.getGroupCount() <= 0)
                {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.puzzleButton.setVisibility(View.GONE);
                    activity.photoList.setVisibility(View.GONE);
                }
                else
                {
                    activity.emptyView.setVisibility(View.GONE);
                    if (AppConfig.puzzleEnabled)
                    {
                        activity.puzzleButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        activity.puzzleButton.setVisibility(View.GONE);
                    }
                    activity.photoList.setVisibility(View.VISIBLE);
                }
            }
        };
        this.activity.imageHelper.execute(new Void[0]);
    }

    // The sig parameter is derived from the app secret and the signed query part
    final String buildThumbnailUrl(String host, String imageId) {
        // The signed string is "client_id=<key>&device_id=<device>&token=<token>", prefixed with
        // the secret and "&" before hashing. Host and file_id are outside the signature, so every
        // image of one device and token gets the same sig.
        String originStr = String.format(this.signFormat, new Object[]{ AppConfig.appMode.getAppKey(), this.activity.deviceSrc,  UserSession.getToken() });
        String sig = Md5Util.md5(AppConfig.appMode.getSecret() + "&" + originStr);
        return String.format("%s/core/v1/image/tn/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                new Object[] {host, AppConfig.appMode.getAppKey(), this.activity.deviceSrc, UserSession.getToken(), sig, imageId });
    }

    /**
     * Same signature as the thumbnail URL; only the path differs, without the tn segment.
     */
    final String buildDownloadUrl(String host, String imageId) {
        String originStr = String.format(this.signFormat, new Object[]{ AppConfig.appMode.getAppKey(), this.activity.deviceSrc, UserSession.getToken() });
        String sig = Md5Util.md5(AppConfig.appMode.getSecret() + "&" + originStr);
        return String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                new Object[] {host, AppConfig.appMode.getAppKey(), this.activity.deviceSrc, UserSession.getToken(), sig, imageId });
    }
}
