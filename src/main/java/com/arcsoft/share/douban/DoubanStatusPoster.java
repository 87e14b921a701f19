/*
 * Posts a Douban broadcast. It builds form parameters from the app key, the text and whichever
 * optional image and recommendation fields are non-null, adds a bearer token header, and sends the
 * request asynchronously, with the callback receiving the outcome.
 */
package com.arcsoft.share.douban;

import android.content.Context;

import com.arcsoft.share.net.DoubanClient;
import com.arcsoft.share.net.JsonCallback;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class DoubanStatusPoster extends DoubanSessionBase {

    public DoubanStatusPoster(Context c) {
        super(c);
    }

    /**
     * 发送一条广播
     *
     * @param sharePhoto 未使用
     * @param content 广播正文
     * @param photoPath 要分享的图片文件，可传null
     * @param videoName 要分享的网页的名字
     * @param videoURL 要分享的网页url
     * @param videoDescription 要分享的视频的描述
     * @param videoPicURL 要分享的网页的缩略图的url
     * @param callback 请求结果回调
     * @throws java.io.FileNotFoundException
     */
    public void postStatus(String sharePhoto, String content, File photoPath, String videoName, String videoURL, String videoDescription, String videoPicURL, final JsonCallback callback) throws FileNotFoundException {

        RequestParams params = new RequestParams();
        params.put("source", DoubanShare.getInstance().getAppKey());
        params.put("text", content);
        // Null fields are left out, so a text-only post sends just source and text. Adding the
        // file is the step that can throw FileNotFoundException, before any request goes out.
        if(photoPath != null) {
            params.put("image", photoPath);
        }
        if(videoName != null) {
            params.put("rec_title", videoName);
        }
        if(videoURL != null) {
            params.put("rec_url", videoURL);
        }
        if(videoDescription != null) {
            params.put("rec_desc", videoDescription);
        }
        if(videoPicURL != null) {
            params.put("rec_image", videoPicURL);
        }

        // The header is set on the client from getClient, and the post goes through
        // DoubanClient.getInstance(context), the same lookup. For that reason the header has to be
        // added before the post is issued.
        getClient().addHeader("Authorization", "Bearer " + getAccessToken());
        DoubanClient.getInstance(context).post("https://api.douban.com/shuo/v2/statuses/", params, callback);
    }

}
